package com.brasaren.androidonline;

/**
 * Piece counts of each side, as RuleSetter.getPieceCounts fills them: men, kings, whether a piece
 * stands on the main diagonal, and how many stand on its own and on the other side's start cells.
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
