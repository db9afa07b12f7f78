/*
 * Runs on a variant selector change. It stores the chosen variant on the game and then refreshes
 * the custom-game button and the open-games list.
 */
package com.brasaren.androidonline;

final class FilterChangeRunnable implements Runnable {
  private OpenedGamesScreen screen;

  FilterChangeRunnable(OpenedGamesScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    OnlineGameManipulator q = (OnlineGameManipulator) screen.getGame();
    // The selection may be null, and updateCustomButton then disables the custom-game button.
    q.variant = (GameVariant) ((EnumSelector) screen.filterView.widget).getSelectedValue();
    screen.updateCustomButton();
    screen.refreshList();
  }
}
