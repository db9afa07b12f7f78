package com.brasaren.androidonline;

/**
 * What follows a finished game: the plain game-over screen, or a prompt.
 */
public enum Event {
    STANDARD,
    RATE,
    BRASAREN_ONLINE_ADS
}
