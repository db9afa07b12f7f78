package com.brasaren.androidonline;

/**
 * Board screen with previous/next move buttons and an info button.
 */
public final class GameMenuView extends BoardScreen implements GameEventListener {
    /**
     * Slots 0 and 1 step back and forward through the moves, slot 2 opens the game info;
     * refreshButtons keeps the first two enabled only when a move exists in that direction.
     */
    public GameMenuView(DialogActivity context, BooleanRow flipBoard) {
        super(context, getGameSettings(context, flipBoard));

        Preconditions.checkNotNull(flipBoard);

        setSlotButton(0, 1451, new GameMenuFirstAction(this));
        setSlotButton(1, 1463, new GameMenuSecondAction(this));
        setSlotButton(2, 1465, new GameMenuInfoAction(this));
        refreshButtons();

        setOptions(getHighlightOptions());
    }

    /**
     * White and black are the selected game's sides; each side is flagged as local when its
     * name matches the logged-in player's name.
     */
    private static GameSettings getGameSettings(DialogActivity context, BooleanRow flipBoard) {
        OnlineGameManipulator config = (OnlineGameManipulator) context.config;
        GameHeader game = config.getSelectedGameHeader();
        String currentPlayer = config.getPlayerName();
        String whiteName = game.whiteName;
        String blackName = game.blackName;
        return new GameSettings(false, flipBoard.enabled, new PlayerInfo(whiteName, PermissionHelper.getAvatarId(whiteName, currentPlayer)), new PlayerInfo(
                blackName, PermissionHelper.getAvatarId(blackName, currentPlayer)));
    }

    @Override
    public void onEvent(ChangeSet changeSet) {
        // Highlights and button states are recomputed after the board changes or an animation
        // ends, so they never reflect a half-finished move.
        if (changeSet.hasAnyFlag(ChangeType.STOP_ANIMATION, ChangeType.BOARD_CHANGED)) {
            setOptions(getHighlightOptions());
            refreshButtons();
        }

        if (changeSet.hasAnyFlag(ChangeType.STOP_ANIMATION)) {
            clearAnimationView();
        }

        // A change set may carry a move step, animated after this view has updated.
        if (changeSet.step != null) {
            animateMove(changeSet.step);
        }
    }

    private void refreshButtons() {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        DraughtsGame draughtsGame = config.getDraughtsGame();
        ((WidgetView) buttonSlots.get(0)).setEnabled(draughtsGame.hasPrevious());
        ((WidgetView) buttonSlots.get(1)).setEnabled(draughtsGame.hasNext());
    }

    /**
     * Highlighting is switched off while a move animation is playing.
     */
    private HighlightOptions getHighlightOptions() {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        boolean enabled = !config.moveAnimating;
        return new HighlightOptions(enabled);
    }
}
