/*
 * Board screen for an online game that keeps its clocks, move-navigation buttons and highlight
 * options in step with game events. The constructor builds the player panels from the config's
 * board update and registers three slot actions. onEvent then uses ChangeSet flags to choose which
 * of refreshTime, updateButtons and setOptions to re-run, and it animates any move step. Every
 * helper reads the game through getGame and casts it to OnlineGameManipulator.
 */
package com.brasaren.androidonline;

public final class ActiveGameScreen extends BoardScreen implements GameEventListener {
  public ActiveGameScreen(DialogActivity activity) {
    // Each PlayerInfo gets an avatar id computed from that player's name and the local player's
    // name. The second settings flag is the negation of Board.isReversed for the game's variant.
    super(
      activity,
      new GameSettings(
        true,
        !Board.isReversed(((OnlineGameManipulator) activity.config).getDraughtsGame().getVariant()),
        new PlayerInfo(((OnlineGameManipulator) activity.config).boardUpdate.whiteName, PermissionHelper.getAvatarId(((OnlineGameManipulator) activity.config).boardUpdate.whiteName, ((OnlineGameManipulator) activity.config).getPlayerName())),
        new PlayerInfo(((OnlineGameManipulator) activity.config).boardUpdate.blackName, PermissionHelper.getAvatarId(((OnlineGameManipulator) activity.config).boardUpdate.blackName, ((OnlineGameManipulator) activity.config).getPlayerName()))
      )
    );
    // Slot 0 steps back a move, slot 1 steps forward, and slot 2 opens the playing-games view.
    setSlotButton(0, 1451, new ActiveGameFirstActionRunnable(this));
    setSlotButton(1, 1463, new ActiveGameSecondActionRunnable(this));
    setSlotButton(2, 1465, new PlayingGamesRunnable(this));
    // This runs after the slots are set because updateButtons reads buttonSlots entries 0 and 1.
    updateButtons();
    refreshTime();
    setOptions(getHighlightOptions());
  }

  @Override
  public final void onEvent(ChangeSet set) {
    if (set.hasAnyFlag(ChangeType.OPPONENTS_TIME_CHANGED)) refreshTime();
    // A board change re-checks hasPrevious and hasNext and re-applies highlights as well as the
    // clocks. An opponent's time change alone only refreshes the clocks.
    if (set.hasAnyFlag(ChangeType.BOARD_CHANGED)) {
      refreshTime();
      updateButtons();
      setOptions(getHighlightOptions());
    }
    if (set.hasAnyFlag(ChangeType.STOP_ANIMATION)) clearAnimationView();
    // A move step is animated whatever flags come with it.
    if (set.step != null) animateMove(set.step);
  }

  private void refreshTime() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    setClockTimes(game.getWhiteTime(), game.getBlackTime());
  }

  private void updateButtons() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    DraughtsGame board = game.getDraughtsGame();
    // Both navigation buttons stay disabled while the listening target is an IndexPayload.
    // Otherwise each one follows whether the board has a previous or next move.
    boolean notWatchingLive = !(game.getListeningTarget() instanceof IndexPayload);
    ((WidgetView) buttonSlots.get(0)).setEnabled(notWatchingLive && board.hasPrevious());
    ((WidgetView) buttonSlots.get(1)).setEnabled(notWatchingLive && board.hasNext());
  }

  private static HighlightOptions getHighlightOptions() {
    return new HighlightOptions(false);
  }
}
