package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lists online players for the current variant, filtered by search text, for choosing an opponent.
 */
public final class OnlinePlayersPanel extends DialogLayout implements GameEventListener {

   final OnlinePlayerAdapter adapter;
   private final InputField searchField;
   private final WidgetView countRow;

   public OnlinePlayersPanel(DialogActivity parentContext) {
      super(parentContext, new ScreenNavigator(Screen.CUSTOM_OPENED_GAME));

      adapter = new OnlinePlayerAdapter(this, (byte) 0);
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();
      String message = manipulator.getString(2580, new Object[0]);

      // Add button to go back or search string
      addMessage(message);
      searchField = addRowWithAction(Spacing.TOP, manipulator.getString(2581, new Object[0]), new BackAction(this));

      // Add list view
      BoardListView list = addAdapterView(Spacing.UNRELATED, adapter);

      // Add player count label
      countRow = createStatusLabel();
      addButtonRow(countRow, Collections.emptyList());

      // Handle player selection
      list.setOnItemClickListener(new OnlinePlayerClickListener(this));

      // Add search listener
      searchField.addTextChangedListener(new SearchTextWatcher(this));

      // Request refresh of users in server names list
      // Asks for the players list only when connected and not in a game.
      if (manipulator.session.isConnected()) {
         NetworkManager gameSession = manipulator.session;
         if (!gameSession.hasPlayingGame()) {
            // Refresh custom users list if connected
            ColorPayload setting = new ColorPayload(manipulator.variant);
            manipulator.sendListeningQuery(setting);
         }
      }

      // Update list names
      refreshList();
   }

   /**
    * Sends a null listening target on leaving to clear the players list, under the same conditions as the
    * request.
    */
   public final void onClose() {
      // Clear the list when exiting the screen
      OnlineGameManipulator game = (OnlineGameManipulator)getGame();
      if (game.session.isConnected()) {
         NetworkManager gameSession = game.session;
         if (!gameSession.hasPlayingGame()) {
            // Clear custom users list if connected
            game.sendListeningQuery(null);
         }
      }

      super.onClose();
   }

   public final void onEvent(ChangeSet changeSet) {
      if (changeSet.hasAnyFlag(ChangeType.NETWORK_ONLINE_PLAYERS_CHANGED)) {
         // Update names list
         refreshList();
      }
   }

   final void refreshList() {
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();
      boolean empty = true;
      List items = adapter.items;

      KeyedMapHolder playersMap = manipulator.session.onlinePlayers;

      // Clear entries
      items.clear();
      // A map built for another variant is ignored and the screen shows the no-players message.
      if (playersMap != null && playersMap.variant == manipulator.variant) {
         String name = manipulator.getPlayerName();
         empty = false;

         // Add all players except yourself to the list
         String searchText = searchField.getText().toString().trim();
         Preconditions.checkNotNull(name);
         List filtered = new ArrayList();
         String filter;
         if (searchText == null) {
            filter = null;
         } else {
            filter = searchText.toLowerCase(Locale.ENGLISH);
         }
         for (Iterator iterator = playersMap.entries.values().iterator(); iterator.hasNext();) {
            PlayerRef player = (PlayerRef)iterator.next();
            // Excludes the local player and, when searching, keeps names that contain the text
            // ignoring case.
            if (Utils.compareNames(name, player.name) != 0 && (filter == null || player.name.toLowerCase(Locale.ENGLISH).contains(filter))) {
               filtered.add(player);
            }
         }
         items.addAll(filtered);
      }
      adapter.notifyDataSetChanged();

      // Update label
      String message;
      if (empty) {
         // Display no players message
         message = manipulator.getString(500, new Object[0]);
      } else {
         message = manipulator.getString(502, items.size());
      }
      ((LabelWidget)countRow.widget).setText(message);
   }
}
