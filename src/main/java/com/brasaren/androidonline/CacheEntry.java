/*
 * Holds one cached list with the key, variant and version that EntryCache.take must match before
 * returning it.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

final class CacheEntry {
    final List items = new ArrayList();
    final String key;
    final GameVariant kind;
    final int version;

    CacheEntry(String key, GameVariant kind, int version) {
        this.key = key;
        this.kind = kind;
        this.version = version;
    }
}
