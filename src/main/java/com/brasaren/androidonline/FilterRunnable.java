/*
 * Action that switches the online game to the opened-games filter view.
 */
package com.brasaren.androidonline;

final class FilterRunnable implements Runnable {
  private OpenedGamesScreen screen;

  FilterRunnable(OpenedGamesScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    ((OnlineGameManipulator) screen.getGame()).setView(Screen.OPENED_GAMES_FILTER);
  }
}
