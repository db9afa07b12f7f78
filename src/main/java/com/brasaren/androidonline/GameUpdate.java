package com.brasaren.androidonline;

/**
 * Holds either a result with its setup, or a session.
 */
public final class GameUpdate {
  public final Payload result;
  public final GameSetup game;
  public final GameSession session;

  /**
   * All fields null.
   */
  public GameUpdate() {
    result = null;
    game = null;
    session = null;
  }

  public GameUpdate(Payload result, GameSetup game) {
    this.result = result;
    this.game = game;
    session = null;
  }

  public GameUpdate(GameSession session) {
    result = null;
    game = null;
    this.session = session;
  }
}
