package com.brasaren.androidonline;

import java.util.List;

/**
 * What the board display reads from a game.
 */
public interface GameInfo {
    GameVariant getVariant();

    int getColumnCount();

    int getRowCount();

    /**
     * Reads the contents of cell (x, y) into tally.
     */
    void getPiece(int x, int y, Tally tally);

    /**
     * Squares of the last move played, or null before the first move.
     */
    Square[] getSquares();

    /**
     * Squares that can follow the squares entered so far.
     */
    List getNextSquares();

    /**
     * Squares entered so far.
     */
    List getEnteredSquares();

    GameResult getResult();

    boolean isWhiteToMove();
}
