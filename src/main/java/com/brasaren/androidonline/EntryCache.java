/*
 * Keeps cached item lists keyed by name and variant, with the most recently used entry first. take
 * returns a list only when the stored version equals the requested one, and then moves that entry
 * to the front. A stale entry is removed and null is returned, as for a missing one.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class EntryCache {
    static final int capacity = (GameVariant.values().length * 2);
    final List entries = new ArrayList();

    EntryCache() {
    }

    public final List take(String name, GameVariant kind, int version) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(kind);
        Preconditions.check(version >= 0);
        int index = indexOf(name, kind);
        if (index < 0) {
            return null;
        }
        CacheEntry entry = (CacheEntry) this.entries.get(index);
        // A requested version older than the stored one fails this check; a newer one evicts the
        // entry and returns null.
        boolean z = version >= entry.version;
        Preconditions.check(z);
        if (entry.version != version) {
            this.entries.remove(index);
            return null;
        }
        this.entries.remove(index);
        this.entries.add(0, entry);
        return entry.items;
    }

    int indexOf(String name, GameVariant kind) {
        for (int i = 0; i < this.entries.size(); i++) {
            CacheEntry elem = (CacheEntry) this.entries.get(i);
            if (elem.key.equals(name) && elem.kind == kind) {
                return i;
            }
        }
        return -1;
    }
}
