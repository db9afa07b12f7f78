package com.brasaren.androidonline;

/**
 * Draw when a lone king holding the main diagonal holds out against three pieces for moveLimit moves.
 */
public final class DiagonalKingRule extends Rule {
    /**
     * Any int is stored as given, including zero or negative values.
     */
    public final int moveLimit;

    public DiagonalKingRule(int moveLimit) {
        this.moveLimit = moveLimit;
    }
}
