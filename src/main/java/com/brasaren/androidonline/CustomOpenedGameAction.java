/*
 * Saves the filter form's raw field texts, color, rating filter and selected player as the
 * CUSTOM_OPENED_GAME state, then switches to FIND_PLAYER. Nothing is validated here, so an empty
 * or invalid text is kept exactly as typed.
 */
package com.brasaren.androidonline;

final class CustomOpenedGameAction implements Runnable {
    private OpenedGamesFilterView view;

    CustomOpenedGameAction(OpenedGamesFilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        String minValueText = view.minutesField.getText().toString();
        String maxValueText = view.secondsField.getText().toString();
        OpponentType color = (OpponentType) ((DropDownSpinner) view.colorChoice.widget).getSelectedValue();
        GameFilter filter = (GameFilter) ((DropDownSpinner) view.playerChoice.widget).getSelectedValue();
        String player = OpenedGamesFilterView.getSelectedPlayer(view);
        config.setViewState(Screen.CUSTOM_OPENED_GAME, new InfoRow(minValueText, maxValueText, color, filter, player));
        config.setView(Screen.FIND_PLAYER);
    }
}
