package com.brasaren.androidonline;

/**
 * Draw when each side has a single piece left and no capture is possible.
 */
public final class SinglePieceRule extends Rule {
}
