/*
 * Runnable that switches the owner view's game to the about screen each time it is run.
 */
package com.brasaren.androidonline;

public final class AboutAction implements Runnable {

   private ActionView owner;

   public AboutAction(ActionView owner) {
      this.owner = owner;
   }

   public final void run() {
      // Show about screen
      OnlineGameManipulator game = (OnlineGameManipulator)owner.getGame();
      game.setView(Screen.ABOUT);
   }

}
