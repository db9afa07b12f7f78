package com.brasaren.androidonline;

/**
 * Two toggle buttons bound to the game's ratingsEnabled and rated flags.
 */
public final class OpenedGamesPanel extends DialogLayout {

   private final Runnable refreshListener;
   final WidgetView topList;
   final WidgetView relatedList;

   // Creates the view
   public OpenedGamesPanel(DialogActivity parentContext) {
      // Shows the opened games screen.
      super (parentContext, new ScreenNavigator(Screen.OPENED_GAMES));

      // Allocate listener
      refreshListener = new SaveListStateAction(this);

      // Add headings
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();
      String message = manipulator.getString(3250, new Object[0]);
      addMessage(message);

      topList = addSecondaryButton(Spacing.TOP, refreshListener, manipulator.getString(3251, new Object[0]));
      relatedList = addSecondaryButton(Spacing.RELATED, refreshListener, manipulator.getString(3252, new Object[0]));

      // Apply setting from state
      ((StateButton)topList.widget).setSelected(manipulator.ratingsEnabled);
      ((StateButton)relatedList.widget).setSelected(manipulator.rated);
   }

}
