package com.brasaren.androidonline;

/**
 * The contents of one cell: a piece or a stack. whiteOnTop is true when the top piece is white;
 * whiteCount is the number of white pieces and blackCount the number of black ones; bit i of kingFlags marks
 * the i-th piece from the top as a king.
 */
public final class Tally {
    public boolean whiteOnTop;
    public int whiteCount;
    public int blackCount;
    public int kingFlags;

    public boolean isEmpty() {
        return whiteCount + blackCount == 0;
    }

    public boolean isKing() {
        return (kingFlags & 1) != 0;
    }

    public int pieceCount() {
        return whiteCount + blackCount;
    }
}
