/*
 * Outcome of a connect request; only SUCCESS brings a game state.
 */
package com.brasaren.androidonline;

public enum ConnectStatus {
  OUTDATED_PLAYING,
  OUTDATED_GAME_NOT_FOUND,
  SUCCESS
}
