/*
 * Action, used by the active game screen's third slot, that switches the online game to the
 * playing-games view.
 */
package com.brasaren.androidonline;

final class PlayingGamesRunnable implements Runnable {
  private ActiveGameScreen screen;

  PlayingGamesRunnable(ActiveGameScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    ((OnlineGameManipulator) screen.getGame()).setView(Screen.PLAYING_GAMES);
  }
}
