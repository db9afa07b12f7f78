/*
 * Screens the app can switch to; ScreenSwitchMap gives case numbers by constant name, so a new
 * constant keeps 0 there until a line is added.
 */
package com.brasaren.androidonline;

public enum Screen {

    LOGIN,
    CONNECTION_LOG,
    INCOMPATIBLE_VERSION,
    MAIN_MENU,
    SETTINGS,
    ABOUT,
    PROFILE,
    LEADERBOARD,
    FILTERED_PLAYERS,
    OPENED_GAMES,
    OPENED_GAMES_FILTER,
    PLAYING_GAMES,
    CUSTOM_OPENED_GAME,
    FIND_PLAYER,
    ONLINE_BOARD,
    PLAYING_GAME_BOARD,
    GAME_INFO,
    CHAT,
    GAME_OVER,
    GAME_OVER_RATE,
    UNCOMPLETED_LANGUAGE,
    ACCOUNT_BLOCKED,
    COMPLETED_GAME_BOARD,
    COMPLETED_GAME_INFO,

}
