package com.brasaren.androidonline;

public final class ActiveGameScreen extends BoardView2 implements GameEventListener {
  public ActiveGameScreen(DialogActivity activity) {
    super(
      activity,
      new GameSettings(
        true,
        !Board.isReversed(((OnlineGameManipulator) activity.config).getDraughtsGame().getVariant()),
        new PlayerInfo(((OnlineGameManipulator) activity.config).updater.title, PermissionHelper.compareStrings(((OnlineGameManipulator) activity.config).updater.title, ((OnlineGameManipulator) activity.config).getPlayerName())),
        new PlayerInfo(((OnlineGameManipulator) activity.config).updater.name, PermissionHelper.compareStrings(((OnlineGameManipulator) activity.config).updater.name, ((OnlineGameManipulator) activity.config).getPlayerName()))
      )
    );
    setSlotButton(0, 1451, new ActiveGameFirstActionRunnable(this));
    setSlotButton(1, 1463, new ActiveGameSecondActionRunnable(this));
    setSlotButton(2, 1465, new PlayingGamesRunnable(this));
    updateButtons();
    refreshHeader();
    // The setOptions call is repeated on every board change in onEvent.
    setOptions(getChildWidgets());
  }

  @Override
  public final void onEvent(ChangeSet set) {
    if (set.hasAnyFlag(ChangeType.OPPONENTS_TIME_CHANGED)) refreshHeader();
    if (set.hasAnyFlag(ChangeType.BOARD_CHANGED)) {
      refreshHeader();
      updateButtons();
      setOptions(getChildWidgets());
    }
    if (set.hasAnyFlag(ChangeType.STOP_ANIMATION)) clearAnimationView();
    // A move callback is animated whatever flags come with it.
    if (set.callback != null) animateMove(set.callback);
  }

  private void refreshHeader() {
    OnlineGameManipulator q = (OnlineGameManipulator) getGame();
    setClockTimes(q.getWhiteTime(), q.getBlackTime());
  }

  private void updateButtons() {
    OnlineGameManipulator q = (OnlineGameManipulator) getGame();
    DraughtsGame board = q.getDraughtsGame();
    // In IndexPayload mode both buttons are disabled, whatever the board history holds.
    boolean modeAuto = !(q.getCurrentSettings() instanceof IndexPayload);
    ((WidgetView) buttonSlots.get(0)).setEnabled(modeAuto && board.hasPrevious());
    ((WidgetView) buttonSlots.get(1)).setEnabled(modeAuto && board.hasNext());
  }

  private static HighlightOptions getChildWidgets() {
    return new HighlightOptions(false);
  }
}
