/*
 * Runnable that switches the owner view's game to the settings screen each time it is run.
 */
package com.brasaren.androidonline;

public final class SettingsAction implements Runnable {

   private ActionView owner;

   public SettingsAction(ActionView owner) {
      this.owner = owner;
   }

   public final void run() {
      // Show settings screen
      OnlineGameManipulator game = (OnlineGameManipulator)owner.getGame();
      game.setView(Screen.SETTINGS);
   }

}
