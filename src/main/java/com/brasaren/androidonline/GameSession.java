/*
 * Holds one game's fixed setup, all required non-null: variant, time control and both player
 * names. It also holds mutable play state: the draw offer, starting at NONE, the move list, both
 * clocks and each side's chat flag.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class GameSession {
  public final GameVariant variant;
  public final TimeControl timeControl;
  public final String whiteName;
  public final String blackName;

  public DrawOffer drawOffer = DrawOffer.NONE;
  /**
   * A raw list; its element type is not fixed here.
   */
  public final List moves = new ArrayList<>();
  public int whiteTime;


  public int blackTime;



  public boolean whiteChatEnabled;
  public boolean blackChatEnabled;

  public GameSession(GameVariant variant, TimeControl timeControl, String whiteName, String blackName) {
    Preconditions.checkNotNull(variant);
    Preconditions.checkNotNull(timeControl);
    Preconditions.checkNotNull(whiteName);
    Preconditions.checkNotNull(blackName);
    this.variant = variant;
    this.timeControl = timeControl;
    this.whiteName = whiteName;
    this.blackName = blackName;
    // Both clocks start at the control's total in milliseconds.
    whiteTime = timeControl.toMillis();
    blackTime = whiteTime;
  }
}
