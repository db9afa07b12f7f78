/*
 * Flags for each side's chat being enabled, and a draw state.
 */
package com.brasaren.androidonline;

public enum GameFlag {
  WHITE_CHAT_ENABLED,
  BLACK_CHAT_ENABLED,
  DRAW_STATE
}
