/*
 * Defines DEFAULT_VALUE, which DraughtsGame uses as its static start value.
 */
package com.brasaren.androidonline;

public final class GameConstants {

    protected GameConstants() {
    }

    private static int counter = 2;
    private static final int[] values = {1, 2};

    public static final int DEFAULT_VALUE = 1;
}
