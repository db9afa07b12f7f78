/*
 * Builds the chat screen of an online game: a toggle for the player's own chat setting, then
 * either a message list with an input row and a send button, or one label standing in for them.
 * The constructor picks the layout once, so a change to the opponent's chat setting makes onEvent
 * rebuild the whole CHAT screen, while new messages only refill the list. sendChat sends the text
 * through the session, appends it to game.chatLog as an own message and reports a CHAT_MESSAGES
 * change, which leads back to refreshMessages. The back action goes to ONLINE_BOARD.
 */
package com.brasaren.androidonline;

import java.util.List;

public final class ChatPage extends DialogLayout implements GameEventListener {

    final WidgetView chatToggle;
    /**
     * Null when the label is shown; sendChat reads it unchecked, and only the input row and send
     * button built with it call sendChat.
     */
    final InputField messageInput;

    private final LabelAdapter chatAdapter;
    private final BoardListView chatListView;

    public ChatPage(DialogActivity activity) {
        super(activity, new ScreenNavigator(Screen.ONLINE_BOARD));

        OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        addMessage(game.getString(3270));
        chatToggle = addSecondaryButton(Spacing.TOP, new ChatToggleRunnable(this), game.getString(2713));
        ((StateButton) chatToggle.widget).setChecked(game.chatEnabled);
        ChatSession chat = game.chatLog;
        String myName = game.getPlayerName();
        String opponentName = chat.opponentName;
        // null when the chat can be shown, otherwise the text shown instead of it
        String disabledMessage;
        // The reasons are checked in this order: bot, guest, opponent's chat off, own chat off; the first
        // match decides the text.
        if (game.session.hasPlayingGame()) {
            if (Utils.isBot(myName) || Utils.isBot(opponentName)) {
                disabledMessage = game.getString(2920);
            } else if (Utils.isGuest(myName) || Utils.isGuest(opponentName)) {
                disabledMessage = game.getString(2919);
            } else if (!game.isOpponentChatEnabled()) {
                disabledMessage = game.getString(2918);
            } else if (!game.chatEnabled) {
                // Own chat off gives an empty label text rather than null, so the layout without
                // the message list is still chosen.
                disabledMessage = "";
            } else {
                disabledMessage = null;
            }
        } else {
            // With no playing game there is no opponent, so the chat part is replaced by an empty
            // label.
            disabledMessage = "";
        }
        if (disabledMessage == null) {
            chatAdapter = new LabelAdapter(this);
            chatListView = addAdapterView(Spacing.UNRELATED, chatAdapter);
            messageInput = addInputRow(Spacing.UNRELATED, new SendChatRunnable(this));
            cellBottomMargin = LargeInsetsHolder.insets.bottom;
            addButtonAt(Spacing.UNRELATED, new SendChatButtonRunnable(this), null,
                    game.getString(3271));
            // Fills the new list with messages already in the log.
            refreshMessages();
        } else {
            chatListView = null;
            chatAdapter = null;
            messageInput = null;
            addLabel(Spacing.UNRELATED, disabledMessage);
        }
    }

    @Override
    public final void onEvent(ChangeSet changes) {
        OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        if (changes.hasAnyFlag(ChangeType.NETWORK_OPPONENT_CHAT_ENABLED_CHANGED)) {
            // Whether chat is shown is only decided in the constructor, so the screen is rebuilt;
            // when both flags are set this branch alone runs, and the rebuilt page loads the
            // messages itself.
            game.setViewAndRedraw(Screen.CHAT);
        } else if (changes.hasAnyFlag(ChangeType.CHAT_MESSAGES)) {
            refreshMessages();
        }
    }

    final void sendChat() {
        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        String message = messageInput.getText().toString();
        // Blank or whitespace-only text, or no playing game, sends nothing and leaves the input as
        // it is; a sent message keeps its own spaces.
        if (!message.trim().isEmpty() && game.session.hasPlayingGame()) {
            messageInput.setText(null);
            Preconditions.checkNotNull(game.chatLog);
            NetworkManager session = game.session;
            Preconditions.check(session.hasPlayingGame());
            ChatQ request = new ChatQ();
            request.text = message;
            session.sendMessage(request);
            // Stored as own (true), so refreshMessages shows it without the prefix.
            game.chatLog.messages.add(new LabeledFlag(true, message));
            // CHAT_MESSAGES is the flag onEvent answers with refreshMessages.
            game.refreshView(new ChangeSet(ChangeType.CHAT_MESSAGES));
        }
    }

    private void refreshMessages() {
        // Null when the constructor chose the label, as there is then no list to fill.
        if (chatAdapter != null) {
            OnlineGameManipulator game = (OnlineGameManipulator) getGame();
            List items = chatAdapter.items;
            // Rebuilt from the whole log each time, so the list always matches game.chatLog in
            // order.
            items.clear();
            for (LabeledFlag message : (List<LabeledFlag>) game.chatLog.messages) {
                // Messages with own false are prefixed by "> ", which sets them apart from the
                // own messages.
                items.add(message.own ? message.label : "> " + message.label);
            }
            chatAdapter.notifyDataSetChanged();
            // Scrolls to the last, newest entry.
            chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

}
