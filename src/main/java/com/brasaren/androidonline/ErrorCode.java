/*
 * Error kinds a NetworkEvent can carry; NetworkManager maps some server error strings to them.
 */
package com.brasaren.androidonline;

public enum ErrorCode {
    INCOMPATIBLE_VERSION,
    TECHNICAL_ERROR,
    DOUBLED_LOGIN,
    OPENED_GAME_NOT_FOUND,
    PLAYING_GAME_NOT_FOUND,
    PLAYER_EXISTS,
    INVALID_LOGIN_PASSWORD,
    ACCOUNT_BLOCKED,
}
