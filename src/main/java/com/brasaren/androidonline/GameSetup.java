package com.brasaren.androidonline;

/**
 * Immutable setup of a game except the chat flag.
 */
public final class GameSetup {
  public final GameVariant variant;
  public final TimeControl timeControl;
  public final OpponentType colorFilter;
  public final GameFilter filter;
  public final String selectedPlayerName;


  public boolean chatEnabled;


  public GameSetup(GameVariant variant, TimeControl timeControl, OpponentType colorFilter, GameFilter filter, String selectedPlayerName, boolean chatEnabled) {
    Preconditions.checkNotNull(variant);
    Preconditions.checkNotNull(timeControl);
    Preconditions.checkNotNull(colorFilter);
    // The filter and the selected player name are checked together through isAcceptedPlayerName.
    Preconditions.check(Utils.isAcceptedPlayerName(filter, selectedPlayerName));
    this.variant = variant;
    this.timeControl = timeControl;
    this.colorFilter = colorFilter;
    this.filter = filter;
    this.selectedPlayerName = selectedPlayerName;
    this.chatEnabled = chatEnabled;
  }
}
