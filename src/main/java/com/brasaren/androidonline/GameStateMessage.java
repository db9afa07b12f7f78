/*
 * Timed message that adds a game state field for its subclasses.
 */
package com.brasaren.androidonline;

public abstract class GameStateMessage extends TimedMessage {
  public GameUpdate state;
}
