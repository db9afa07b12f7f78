package com.brasaren.androidonline;

final class CustomOpenedGameAction implements Runnable {
    private OpenedGamesFilterView view;

    CustomOpenedGameAction(OpenedGamesFilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Saves the raw form contents, unvalidated, so the form can be restored after the player
        // search screen returns.
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        String minValueText = view.minField.getText().toString();
        String maxValueText = view.maxField.getText().toString();
        OpponentType color = (OpponentType) ((DropDownSpinner) view.colorChoice.widget).getSelectedValue();
        GameFilter value = (GameFilter) ((DropDownSpinner) view.playerChoice.widget).getSelectedValue();
        String player = OpenedGamesFilterView.getSelectedPlayer(view);
        config.setViewState(Screen.CUSTOM_OPENED_GAME, new InfoRow(minValueText, maxValueText, color, value, player));
        config.setView(Screen.FIND_PLAYER);
    }
}
