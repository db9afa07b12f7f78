/*
 * Runnable that switches the game panel's game to the game information screen each time it is run.
 */
package com.brasaren.androidonline;

final class GameInfoAction implements Runnable {

   private GameInfoPanel owner;

   GameInfoAction(GameInfoPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      OnlineGameManipulator game = (OnlineGameManipulator)owner.getGame();
      game.setView(Screen.GAME_INFO);
   }

}
