/*
 * Action that resets the custom-opened-game view state to null and then switches the online game
 * to that view.
 */
package com.brasaren.androidonline;

final class CustomGameRunnable implements Runnable {
  private OpenedGamesScreen screen;

  CustomGameRunnable(OpenedGamesScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    OnlineGameManipulator config = (OnlineGameManipulator) screen.getGame();
    config.setViewState(Screen.CUSTOM_OPENED_GAME, null);
    config.setView(Screen.CUSTOM_OPENED_GAME);
  }
}
