/*
 * Maps each Screen ordinal to a fixed case number, 1 to 24 in the enum's declaration order. The
 * array is filled once in the static block, and a slot keeps 0 when no line assigns it.
 */
package com.brasaren.androidonline;

public final class ScreenSwitchMap {

    /**
     * Sized from values(), so every current constant has a slot, whatever its ordinal.
     */
    public static final int[] CASE_INDEX = new int[Screen.values().length];

    static {
        // Each assignment has its own try: a constant missing from Screen at run time raises
        // NoSuchFieldError, and catching it leaves that slot at 0 without stopping class
        // initialization.
        try {
            // LOGIN has ordinal 0 and gets 1; with the present order each slot holds its ordinal
            // plus one.
            CASE_INDEX[Screen.LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.CONNECTION_LOG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.INCOMPATIBLE_VERSION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.MAIN_MENU.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.SETTINGS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.ABOUT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.PROFILE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.LEADERBOARD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.FILTERED_PLAYERS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.OPENED_GAMES.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.OPENED_GAMES_FILTER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.PLAYING_GAMES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.CUSTOM_OPENED_GAME.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.FIND_PLAYER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.ONLINE_BOARD.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.PLAYING_GAME_BOARD.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.GAME_INFO.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.CHAT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.GAME_OVER.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.GAME_OVER_RATE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.UNCOMPLETED_LANGUAGE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.ACCOUNT_BLOCKED.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[Screen.COMPLETED_GAME_BOARD.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            // The last of the 24 constants gets 24, the highest case number.
            CASE_INDEX[Screen.COMPLETED_GAME_INFO.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
    }

}
