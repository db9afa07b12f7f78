package com.brasaren.androidonline;

/**
 * Per-position counts. getResult reads some fields under meanings other than their names suggest,
 * for example blackKingsCount as part of black's material total.
 */
final class MoveCounts
{
    public final int whiteMen;
    public final int whiteKings;
    public final boolean whiteOnDiagonal;
    public final int whiteAtHome;
    public final int whiteInOtherHome;
    public final int blackMen;
    public final int blackKings;
    public final boolean blackOnDiagonal;
    public final int blackAtHome;
    public final int blackInOtherHome;
    
    public MoveCounts(final int whiteMen, final int whiteKings, final boolean whiteOnDiagonal, final int whiteAtHome, final int whiteInOtherHome, final int blackMen, final int blackKings, final boolean blackOnDiagonal, final int blackAtHome, final int blackInOtherHome) {
        this.whiteMen = whiteMen;
        this.whiteKings = whiteKings;
        this.whiteOnDiagonal = whiteOnDiagonal;
        this.whiteAtHome = whiteAtHome;
        this.whiteInOtherHome = whiteInOtherHome;
        this.blackMen = blackMen;
        this.blackKings = blackKings;
        this.blackOnDiagonal = blackOnDiagonal;
        this.blackAtHome = blackAtHome;
        this.blackInOtherHome = blackInOtherHome;
    }
}
