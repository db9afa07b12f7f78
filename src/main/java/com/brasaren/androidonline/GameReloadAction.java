/*
 * Runnable that asks the owner view's game to show the login screen again each time it is run.
 */
package com.brasaren.androidonline;

public final class GameReloadAction implements Runnable {

   private ActionView owner;

   public GameReloadAction(ActionView owner) {
      this.owner = owner;
   }

   public final void run() {
      // Reset login info screen
      OnlineGameManipulator game = (OnlineGameManipulator)owner.getGame();
      game.showLogin();
   }

}
