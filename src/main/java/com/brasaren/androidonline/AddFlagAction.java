/*
 * Runnable that sends a draw query over the game's network session, skipping the send while the
 * session already holds one.
 */
package com.brasaren.androidonline;

final class AddFlagAction implements Runnable {

   private GameInfoPanel owner;

   AddFlagAction(GameInfoPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      OnlineGameManipulator game = (OnlineGameManipulator)owner.getGame();
      NetworkManager session = game.session;

      // A game must be in progress before any query is sent.
      Preconditions.check(session.hasPlayingGame());
      // Checking first keeps repeated taps from queuing duplicate DrawQ messages.
      if (!session.hasMessageOfType(DrawQ.class)) {
         session.sendMessage(new DrawQ());
      }
   }

}
