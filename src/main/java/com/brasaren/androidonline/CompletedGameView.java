/*
 * Dialog summarizing the selected completed game: a title, a three-line status, a flip toggle that
 * leads to the board, a profile button and a status row. The flip toggle's starting state comes
 * from the COMPLETED_GAME_BOARD view state, and CompletedGameBoardAction passes it on when the
 * toggle is tapped. The status row shows loading text while the game has no move nodes, and it is
 * re-evaluated on each BOARD_CHANGED event.
 */
package com.brasaren.androidonline;

import java.util.Collections;

/**
 * Shows information about a completed game.
 */
public final class CompletedGameView extends DialogLayout implements GameEventListener {
    /**
     * Package-visible so CompletedGameBoardAction can read its StateButton's checked state.
     */
    final WidgetView flipButton;

    private final WidgetView statusLabel;

    public CompletedGameView(DialogActivity context) {
        super(context, new ScreenNavigator(Screen.COMPLETED_GAME_BOARD));
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        LocalizedTable localizer = config.getLocalizedTable();
        GameHeader header = config.getSelectedGameHeader();
        String title = config.getString(2990);
        // The status has three lines: game type, the time control, and the result worked out from
        // both player names.
        String status =
                config.getString(503) + " " + TextFormatter.localizeGameType(localizer, header.variant) + "\n" +
                        config.getString(3110) + " " +
                        TextFormatter.formatTimeControlText(header.timeControl) + "\n" +
                        TextFormatter.formatGameResult(localizer, header.result, header.whiteName, header.blackName);

        addMessage(title);
        addLabel(Spacing.TOP, status);
        flipButton = addSecondaryButton(Spacing.UNRELATED, new CompletedGameBoardAction(this), config.getString(3111));
        // A BooleanRow must already be stored for COMPLETED_GAME_BOARD; if none is stored, reading
        // enabled would throw a NullPointerException.
        BooleanRow completedGameBoard = (BooleanRow) config.getViewState(Screen.COMPLETED_GAME_BOARD);
        ((StateButton) flipButton.widget).setChecked(completedGameBoard.enabled);
        addButtonAt(Spacing.BUTTONS, new CompletedGameProfileAction(this), null, config.getString(2994));

        // A status row below the buttons shows a loading text until the game's moves arrive.
        statusLabel = createStatusLabel();
        addButtonRow(statusLabel, Collections.<WidgetView>emptyList());
        updateStatus();
    }

    @Override
    public void onEvent(ChangeSet changeSet) {
        if (changeSet.hasAnyFlag(ChangeType.BOARD_CHANGED)) {
            updateStatus();
        }
    }

    private void updateStatus() {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        // The text is string 500 while nodes is empty and becomes null once any node exists, which
        // clears the label.
        String status = config.getDraughtsGame().nodes.isEmpty() ? config.getString(500) : null;
        ((LabelWidget) statusLabel.widget).setText(status);
    }
}
