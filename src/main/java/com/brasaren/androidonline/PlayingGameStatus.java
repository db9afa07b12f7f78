/*
 * Outcome of a move request; OUTDATED carries no game state.
 */
package com.brasaren.androidonline;

public enum PlayingGameStatus {
  OUTDATED,
  MOVE_SENT,
  GAME_OVER
}
