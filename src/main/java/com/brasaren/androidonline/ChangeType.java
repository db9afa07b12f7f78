package com.brasaren.androidonline;

/** Enumerates the high-level UI and state changes emitted by games, network
 *  events, and screen transitions so views can refresh only the pieces that
 *  changed. */
public enum ChangeType {
    /**
     * Views test these with ChangeSet.hasAnyFlag, so a new kind of change needs its own constant
     * here.
     */
    CONNECTION_MESSAGES,
    CHAT_MESSAGES,
    VIEW_TYPE,
    BOARD_CHANGED,
    NETWORK_CONNECTION_SPEED_CHANGED,
    NETWORK_ONLINE_SENDING_GAME_OVER_CHANGED,
    NETWORK_OPENED_GAMES_LIST_CHANGED,
    NETWORK_PLAYING_GAMES_LIST_CHANGED,
    NETWORK_ONLINE_PLAYERS_CHANGED,
    NETWORK_COMPLETED_GAMES_LIST_CHANGED,
    NETWORK_LEADERBOARD_CHANGED,
    NETWORK_PROFILE_CHANGED,
    NETWORK_OPPONENT_CHAT_ENABLED_CHANGED,
    STOP_ANIMATION,
    OPPONENTS_TIME_CHANGED,
    ONLINE_DRAW_STATE_CHANGED,
    NO_SCHEDULED_MESSAGES
}
