/*
 * Runnable that switches the game panel's game to the chat screen each time it is run.
 */
package com.brasaren.androidonline;

final class ChatAction implements Runnable {

   private GameInfoPanel owner;

   ChatAction(GameInfoPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      OnlineGameManipulator game = (OnlineGameManipulator)owner.getGame();
      game.setView(Screen.CHAT);
   }

}
