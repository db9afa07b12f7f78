package com.brasaren.androidonline;

/**
 * Why a game ended other than on the board. The ordinal goes on the wire.
 */
public enum EndReason {
    /**
     * Add values only at the end, since the ordinal sent on the wire changes otherwise.
     */
    TIME_UP,
    LOST_CONNECTION,
    RESIGN,
    DRAW_ACCEPTED,
    REJECT
}
