package com.brasaren.androidonline;

final class OpenedGamesSearchAction implements Runnable {
    private OpenedGamesFilterView view;

    OpenedGamesSearchAction(OpenedGamesFilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Either number failing to parse (-1) puts focus back on that field and stops; 99 is
        // passed to parseLevel with each field.
        String minValueText = view.minField.getText().toString();
        int wins = Utils.parseLevel(minValueText, 99);
        if (wins == -1) {
            view.minField.requestFocus();
            return;
        }
        String maxValueText = view.maxField.getText().toString();
        int losses = Utils.parseLevel(maxValueText, 99);
        if (losses == -1) {
            view.maxField.requestFocus();
            return;
        }
        // Both values being zero is rejected, and focus goes to the first field.
        if (wins == 0 && losses == 0) {
            view.minField.requestFocus();
            return;
        }
        OpponentType color = (OpponentType) ((DropDownSpinner) view.colorChoice.widget).getSelectedValue();
        if (color == null) {
            return;
        }
        GameFilter value = (GameFilter) ((DropDownSpinner) view.playerChoice.widget).getSelectedValue();
        if (value == null) {
            return;
        }
        String player = OpenedGamesFilterView.getSelectedPlayer(view);
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        // Accepted values are stored on the config before the offer is sent, so the form opens
        // with them next time.
        config.wins = wins;
        config.losses = losses;
        config.opponentKind = color;
        config.matchFilter = value;
        config.sendGameOffer(config.variant, new TimeControl(wins, losses), color, value, player);
        config.setView(Screen.OPENED_GAMES);
    }
}
