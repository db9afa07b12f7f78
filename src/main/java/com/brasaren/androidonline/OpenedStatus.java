/*
 * Status of an open-game reply; OUTDATED replies carry no game state.
 */
package com.brasaren.androidonline;

public enum OpenedStatus {
    OUTDATED,
    GAME_OPENED,
    GAME_STARTED
}
