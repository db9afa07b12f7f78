package com.brasaren.androidonline;

/**
 * Two toggle buttons bound to the game's ratingsEnabled and rated flags.
 */
public final class OpenedGamesPanel extends DialogLayout {

   private final Runnable toggleListener;
   final WidgetView topPlayersToggle;
   final WidgetView ratedGamesToggle;

   // Creates the view
   public OpenedGamesPanel(DialogActivity parentContext) {
      // Back goes to the opened games screen.
      super (parentContext, new ScreenNavigator(Screen.OPENED_GAMES));

      // Allocate listener
      toggleListener = new SaveListStateAction(this);

      // Add headings
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();
      String message = manipulator.getString(3250, new Object[0]);
      addMessage(message);

      topPlayersToggle = addSecondaryButton(Spacing.TOP, toggleListener, manipulator.getString(3251, new Object[0]));
      ratedGamesToggle = addSecondaryButton(Spacing.RELATED, toggleListener, manipulator.getString(3252, new Object[0]));

      // Apply setting from state
      ((StateButton)topPlayersToggle.widget).setChecked(manipulator.ratingsEnabled);
      ((StateButton)ratedGamesToggle.widget).setChecked(manipulator.rated);
   }

}
