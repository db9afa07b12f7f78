/*
 * Each flag marks an optional field present in an open-game record.
 */
package com.brasaren.androidonline;

enum OpenGameFlag {
    START_GAME_COLOR,
    CUSTOM_GAME_FILTER
}
