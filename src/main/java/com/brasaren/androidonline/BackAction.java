/*
 * Runnable that hides the virtual keyboard of the activity hosting the online players panel.
 */
package com.brasaren.androidonline;

final class BackAction implements Runnable {

   private OnlinePlayersPanel owner;

   BackAction(OnlinePlayersPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      // Hide virtual keyboard
      DialogActivity activity = (DialogActivity)owner.getContext();
      activity.hideKeyboard();
   }

}
