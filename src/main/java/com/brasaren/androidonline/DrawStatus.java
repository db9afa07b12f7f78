/*
 * Result of a draw request; every status except OUTDATED carries a game state.
 */
package com.brasaren.androidonline;

public enum DrawStatus {
  OUTDATED,
  MUTUAL_AGREEMENT,
  DRAW_SENT
}
