package com.brasaren.androidonline;

/**
 * Holds the listening key and/or the own opened game, or a playing session.
 */
public final class GameUpdate {
  public final Payload listeningKey;
  public final GameSetup openedGame;
  public final GameSession session;

  /**
   * All fields null.
   */
  public GameUpdate() {
    listeningKey = null;
    openedGame = null;
    session = null;
  }

  public GameUpdate(Payload listeningKey, GameSetup openedGame) {
    this.listeningKey = listeningKey;
    this.openedGame = openedGame;
    session = null;
  }

  public GameUpdate(GameSession session) {
    listeningKey = null;
    openedGame = null;
    this.session = session;
  }
}
