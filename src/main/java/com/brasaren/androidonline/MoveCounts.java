package com.brasaren.androidonline;

/**
 * Per-position counts. getResult reads some fields under meanings other than their names suggest,
 * for example blackKingsCount as part of black's material total.
 */
final class MoveCounts
{
    public final int whiteMoves;
    public final int blackMoves;
    public final boolean whiteToMove;
    public final int whiteKings;
    public final int whiteKingMoves;
    public final int blackKingsCount;
    public final int blackKingsMoves;
    public final boolean blackToMove;
    public final int whiteCaptures;
    public final int blackCaptures;
    
    public MoveCounts(final int whiteMoves, final int blackMoves, final boolean whiteToMove, final int whiteKings, final int whiteKingMoves, final int blackKingsCount, final int blackKingsMoves, final boolean blackToMove, final int whiteCaptures, final int blackCaptures) {
        this.whiteMoves = whiteMoves;
        this.blackMoves = blackMoves;
        this.whiteToMove = whiteToMove;
        this.whiteKings = whiteKings;
        this.whiteKingMoves = whiteKingMoves;
        this.blackKingsCount = blackKingsCount;
        this.blackKingsMoves = blackKingsMoves;
        this.blackToMove = blackToMove;
        this.whiteCaptures = whiteCaptures;
        this.blackCaptures = blackCaptures;
    }
}
