package com.brasaren.androidonline;

/**
 * Draw when the position occurs repetitionLimit times with the same side to move.
 */
public final class PositionRepetitionRule extends Rule {
    public final int repetitionLimit;

    public PositionRepetitionRule(int repetitionLimit) {
        this.repetitionLimit = repetitionLimit;
    }
}
