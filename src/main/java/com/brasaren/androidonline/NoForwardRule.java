package com.brasaren.androidonline;

/**
 * Draw after moveLimit moves without a capture or a man moving forward.
 */
public final class NoForwardRule extends Rule {
    public final int moveLimit;

    public NoForwardRule(int moveLimit) {
        this.moveLimit = moveLimit;
    }
}
