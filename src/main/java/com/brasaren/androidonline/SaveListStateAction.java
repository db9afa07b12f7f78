package com.brasaren.androidonline;

/**
 * Runnable shared by both toggles of the opened games panel; it copies their check states into the
 * game's flags.
 */
final class SaveListStateAction implements Runnable {

   private OpenedGamesPanel owner;

   SaveListStateAction(OpenedGamesPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      // Save toggle
      OnlineGameManipulator manipulator = (OnlineGameManipulator)owner.getGame();
      // Both flags are written on every run, whichever toggle fired.
      manipulator.ratingsEnabled = ((StateButton)owner.topPlayersToggle.widget).checked;
      manipulator.rated = ((StateButton)owner.ratedGamesToggle.widget).checked;
   }

}
