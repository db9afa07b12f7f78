package com.brasaren.androidonline;

public final class GameOverPanel extends DialogLayout implements GameEventListener {

    /** Button for resigning or rejecting the game. */
    private final WidgetView actionButton;

    /** Creates a new screen for confirming if the user wants to resign or reject a game. */
    public GameOverPanel(DialogActivity activity) {
        super(activity, new ScreenNavigator(Screen.ONLINE_BOARD));
        OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        LocalizedTable resources = game.getLocalizedTable();
        // Resign is offered only with a game in play in which both sides have moved; otherwise the
        // action is reject.
        boolean canResign = game.session.hasPlayingGame()
                && game.session.networkState.session.moves.size() >= 2;
        ChatSession info = game.chatLog;

        // Text content.
        addMessage(game.getString(2990));
        addLabel(Spacing.TOP, game.getString(503));
        addLabel(Spacing.RELATED, TextFormatter.localizeGameType(resources, info.variant));
        addLabel(Spacing.UNRELATED, game.getString(2991));
        addLabel(Spacing.RELATED, TextFormatter.localizeStyle(resources, info.opponentName));

        // Player info button.
        WidgetView pair = addButtonAt(Spacing.BUTTONS, new GameInfoOpener(this, info), null, game.getString(2994));
        IconButton button = (IconButton) pair.widget;
        // The profile button works only for a real user.
        button.setEnabled(Utils.isRealUser(info.opponentName));

        // Resign and reject button.
        actionButton = addButtonAt(Spacing.DOUBLE_SPACE, new ResignOrRejectTask(this, canResign), null, game
                .getString(canResign ? 2995 : 2996));
        // Sets the starting state; onEvent keeps it current.
        updateButtonState();
    }

    @Override
    public final void onEvent(ChangeSet change) {
        if (change.hasAnyFlag(ChangeType.NETWORK_ONLINE_SENDING_GAME_OVER_CHANGED)) {
            updateButtonState();
        }
    }

    /** Updates the state of the resign button. */
    private void updateButtonState() {
        OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        // Disabled while a game-over message is pending, which prevents a second send.
        actionButton.setEnabled(!game.session.hasPendingGameOver());
    }

}
