/*
 * Button action that steps the online game's shown position forward one move by calling nextMove.
 */
package com.brasaren.androidonline;

final class ActiveGameSecondActionRunnable implements Runnable {
  private ActiveGameScreen screen;

  ActiveGameSecondActionRunnable(ActiveGameScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    ((OnlineGameManipulator) screen.getGame()).nextMove();
  }
}
