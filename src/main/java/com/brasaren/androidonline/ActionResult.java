/*
 * Enumerates three action outcomes: success and two kinds of outdated.
 */
package com.brasaren.androidonline;

public enum ActionResult {
    OUTDATED,
    OUTDATED_PLAYING_GAME_NOT_FOUND,
    SUCCESS;
}
