/*
 * Filters an open game may carry; SELECTED_PLAYER also needs a player name.
 */
package com.brasaren.androidonline;

public enum GameFilter {
    ANY,
    SELECTED_PLAYER,
    RATING_GAME,
    RATING_50,
    RATING_100,
    RATING_150,
    RATING_200
}
