/*
 * Pairs a variant with a TreeMap ordered by Utils.caseInsensitiveComparator; the map keeps one
 * entry for keys that comparator ranks equal.
 */
package com.brasaren.androidonline;

import java.util.Map;
import java.util.TreeMap;

public final class KeyedMapHolder {
    public final GameVariant variant;
    public final Map entries = new TreeMap(Utils.caseInsensitiveComparator);

    KeyedMapHolder(GameVariant variant) {
        this.variant = variant;
    }
}
