package com.brasaren.androidonline;

/**
 * Holds the int constants 1, 2 and 3.
 */
public final class IntConstants2 {
    /**
     * These are compile-time constants, so the array holds their values despite coming before the
     * declarations.
     */
    private static final int[] VALUES = {IntConstants2.VALUE_ONE, IntConstants2.VALUE_TWO, IntConstants2.VALUE_THREE};

    public static final int
            VALUE_ONE = 1,
            VALUE_TWO = 2,
            VALUE_THREE = 3;

    protected IntConstants2() {
    }
}
