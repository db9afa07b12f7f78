/*
 * Four state kinds, each returned by one Message subclass's getType.
 */
package com.brasaren.androidonline;

public enum StateType {
  OPENED_GAMES,
  PLAYING_GAME,
  PLAYING_GAMES_LIST,
  ONLINE_PLAYERS
}
