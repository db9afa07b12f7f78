package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable state of a game in progress.
 */
public final class GameSession {
  public final GameVariant whitePlayer;
  public final TimeControl gameVariant;
  public final String whiteName;
  public final String blackName;

  public DrawOffer drawOffer = DrawOffer.NONE;
  public final List moves = new ArrayList<>();
  public int initialTime;


  public int remainingTime;



  public boolean paused;
  public boolean finished;

  public GameSession(GameVariant whitePlayer, TimeControl gameVariant, String whiteName, String blackName) {
    Preconditions.checkNotNull(whitePlayer);
    Preconditions.checkNotNull(gameVariant);
    Preconditions.checkNotNull(whiteName);
    Preconditions.checkNotNull(blackName);
    this.whitePlayer = whitePlayer;
    this.gameVariant = gameVariant;
    this.whiteName = whiteName;
    this.blackName = blackName;
    // The clock starts full: remaining time equals the control's total in milliseconds.
    initialTime = gameVariant.toMillis();
    remainingTime = initialTime;
  }
}
