package com.brasaren.androidonline;

/**
 * Board view with chat, draw-offer and game-info buttons in slots 0, 1 and 2 that stay in sync
 * with game events.
 */
public final class GameInfoPanel extends BoardScreen implements GameEventListener {

   // Creates a custom view
   public GameInfoPanel(DialogActivity parentContext) {
      super (parentContext, getGameSettings(parentContext));

      // Add chat for online games
      setSlotButton(0, 1453, new ChatAction(this));

      // Slot 1 offers a draw
      setSlotButton(1, 1457, new AddFlagAction(this));

      // Add game information
      setSlotButton(2, 1465, new GameInfoAction(this));

      // Update clock, connection speed and buttons
      refreshButtons();
      // Runs after the slot buttons exist, since refreshButtons reads slots 0 to 2.
      refreshTime();
      refreshConnection();

      // Rebuilds the board, with highlighting only when a move can be made
      HighlightOptions options = getHighlightOptions();
      setOptions(options);
   }

   // Builds the players header for the session
   static private GameSettings getGameSettings(DialogActivity parentContext) {
      // The left player is always the local player; the colour played decides which side each player is
      // placed on.
      OnlineGameManipulator manipulator = (OnlineGameManipulator)parentContext.config;
      ChatSession chat = manipulator.chatLog;
      boolean playsWhite = chat.playsWhite;

      String playerName = manipulator.getPlayerName();
      String opponentName = chat.opponentName;
      PlayerInfo leftPlayer = new PlayerInfo(playerName, PermissionHelper.getAvatarId(playerName, playerName));
      PlayerInfo rightPlayer = new PlayerInfo(opponentName, PermissionHelper.getAvatarId(opponentName, playerName));

      // Place the players on the sides given by the session
      return new GameSettings(true, !playsWhite, playsWhite ? leftPlayer : rightPlayer, !playsWhite ? leftPlayer : rightPlayer);
   }

   public final void onEvent(ChangeSet changeSet) {
      VariationStep step = changeSet.step;
      if (changeSet.hasAnyFlag(ChangeType.OPPONENTS_TIME_CHANGED)) {
         // Update clock
         refreshTime();
      }

      // Any of these changes can alter chat or draw button state.
      if (changeSet.hasAnyFlag(ChangeType.ONLINE_DRAW_STATE_CHANGED, ChangeType.CHAT_MESSAGES, ChangeType.NETWORK_OPPONENT_CHAT_ENABLED_CHANGED, ChangeType.NETWORK_ONLINE_SENDING_GAME_OVER_CHANGED)) {
         // Update button state
         refreshButtons();
      }

      if (changeSet.hasAnyFlag(ChangeType.NETWORK_CONNECTION_SPEED_CHANGED)) {
         // Update connection quality
         refreshConnection();
      }

      if (changeSet.hasAnyFlag(ChangeType.BOARD_CHANGED)) {
         // Update board and player to move
         refreshTime();
         refreshButtons();

         // Rebuilds the board, with highlighting only when a move can be made
         HighlightOptions options = getHighlightOptions();
         setOptions(options);
      }

      if (changeSet.hasAnyFlag(ChangeType.STOP_ANIMATION)) {
         // Remove animation view
         clearAnimationView();
      }

      // Runs after all refreshes so the move animates on the updated view.
      if (step != null) {
         animateMove(step);
      }
   }

   // Updates clock display only
   private void refreshTime() {
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();
      int whiteMs = manipulator.getWhiteTime();
      int blackMs = manipulator.getBlackTime();
      setClockTimes(whiteMs, blackMs);
   }

   // Updates the chat, draw and info buttons
   private void refreshButtons() {
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();

      // Get chat state
      ChatSession chat = manipulator.chatLog;

      // Get network events and game state
      NetworkManager gameSession = manipulator.session;
      // A game with a pending game over counts as not playing.
      boolean playing = gameSession.hasPlayingGame() && !gameSession.hasPendingGameOver();
      boolean over = !playing;
      String playerName = manipulator.getPlayerName();
      String opponentName = chat.opponentName;
      int status = manipulator.getGameStatus();
      boolean opponentChatOn = playing && !manipulator.moveAnimating && manipulator.isOpponentChatEnabled();
      // The chat icon shows unread state only with the opponent's chat on and two real users, not bots or
      // guests.
      boolean chatAvailable = opponentChatOn && Utils.isRealUser(playerName) && Utils.isRealUser(opponentName);

      // Update buttons
      int resource;
      if (chatAvailable) {
         // Show whether new messages arrived
         resource = manipulator.chatLog.dirty ? 1454 : 1453;
      } else {
         resource = 1455;
      }

      // Update chat button image
      ((IconButton)((WidgetView)buttonSlots.get(0)).widget).setIcon(loadImage(resource));

      // Enable the chat while playing
      ((IconButton)((WidgetView)buttonSlots.get(0)).widget).setEnabled(playing);

      // Update flag button image
      ((IconButton)((WidgetView)buttonSlots.get(1)).widget).setIcon(loadImage(status == GameStatus.OPPONENT_DRAW_OFFER ? 1458 : 1457));

      // Disable the draw offer when not playing or when an offer is already pending
      boolean disabled = over || status == GameStatus.OWN_DRAW_OFFER || gameSession.hasMessageOfType(DrawQ.class);
      ((IconButton)((WidgetView)buttonSlots.get(1)).widget).setEnabled(!disabled);

      ((IconButton)((WidgetView)buttonSlots.get(2)).widget).setEnabled(playing);
   }

   // Updates the connection quality
   private void refreshConnection() {
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();
      // Shows the own connection's status beside the local player: the white panel when playing white.
      if (manipulator.chatLog.playsWhite) {
         setStatuses(manipulator.getConnectionQuality(), null);
      } else {
         setStatuses(null, manipulator.getConnectionQuality());
      }
   }

   private HighlightOptions getHighlightOptions() {
      OnlineGameManipulator manipulator = (OnlineGameManipulator)getGame();

      // Highlighting is on only when a move can be made
      HighlightOptions result = new HighlightOptions(manipulator.canMove());
      return result;
   }
}
