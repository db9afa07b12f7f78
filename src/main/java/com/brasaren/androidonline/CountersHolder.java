/*
 * Holds a variant, an int array with one slot per GameVariant value, and a TreeMap sorted by its
 * keys' natural order.
 */
package com.brasaren.androidonline;

import java.util.Map;
import java.util.TreeMap;

public final class CountersHolder {
    public final GameVariant kind;
    public final int[] counts = new int[GameVariant.values().length];
    public final Map gamesById = new TreeMap();

    CountersHolder(GameVariant kind) {
        this.kind = kind;
    }
}
