package com.brasaren.androidonline;

/**
 * Immutable setup of a game except the rated flag.
 */
public final class GameSetup {
  public final GameVariant userId;
  public final TimeControl gameVariant;
  public final OpponentType gameType;
  public final GameFilter clockSettings;
  public final String clockDescription;


  public boolean rated;


  public GameSetup(GameVariant userId, TimeControl gameVariant, OpponentType gameType, GameFilter clockSettings, String clockDescription, boolean rated) {
    Preconditions.checkNotNull(userId);
    Preconditions.checkNotNull(gameVariant);
    Preconditions.checkNotNull(gameType);
    // The rating filter and description are checked together through isAcceptedPlayerName.
    Preconditions.check(Utils.isAcceptedPlayerName(clockSettings, clockDescription));
    this.userId = userId;
    this.gameVariant = gameVariant;
    this.gameType = gameType;
    this.clockSettings = clockSettings;
    this.clockDescription = clockDescription;
    this.rated = rated;
  }
}
