package com.brasaren.androidonline;

final class CustomGameRunnable implements Runnable {
  private OpenedGamesScreen screen;

  CustomGameRunnable(OpenedGamesScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    OnlineGameManipulator q = (OnlineGameManipulator) screen.getGame();
    q.setViewState(Screen.CUSTOM_OPENED_GAME, null);
    q.setView(Screen.CUSTOM_OPENED_GAME);
  }
}
