package com.brasaren.androidonline;

/**
 * The contents of one cell: a piece or a stack. active is true when the top piece is white;
 * count is the number of white pieces and extra the number of black ones; bit i of flags marks
 * the i-th piece from the top as a king.
 */
public final class Tally {
    public boolean active;
    public int count;
    public int extra;
    public int flags;

    public boolean isZero() {
        return count + extra == 0;
    }

    public boolean isFlagged() {
        return (flags & 1) != 0;
    }

    public int total() {
        return count + extra;
    }
}
