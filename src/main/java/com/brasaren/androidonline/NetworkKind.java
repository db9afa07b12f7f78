/*
 * Three kinds: data listening, an opened game and a playing game.
 */
package com.brasaren.androidonline;

public enum NetworkKind {
  NETWORK_DATA_LISTENING,
  NETWORK_OPENED_GAME,
  NETWORK_PLAYING_GAME
}
