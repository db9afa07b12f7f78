/*
 * Button action that steps the online game's shown position back one move by calling previousMove.
 */
package com.brasaren.androidonline;

final class ActiveGameFirstActionRunnable implements Runnable {
  private ActiveGameScreen screen;

  ActiveGameFirstActionRunnable(ActiveGameScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    ((OnlineGameManipulator) screen.getGame()).previousMove();
  }
}
