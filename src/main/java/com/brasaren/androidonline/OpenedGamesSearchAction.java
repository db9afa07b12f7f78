/*
 * Validates the form and, only if every check passes, stores its values on the config, sends a
 * game offer for the current variant and returns to OPENED_GAMES.
 */
package com.brasaren.androidonline;

final class OpenedGamesSearchAction implements Runnable {
    private OpenedGamesFilterView view;

    OpenedGamesSearchAction(OpenedGamesFilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        String minValueText = view.minutesField.getText().toString();
        // parseLevel with the limit 99 gives -1 for text it rejects. Focus then moves to the
        // rejected field and nothing is sent.
        int minutes = Utils.parseLevel(minValueText, 99);
        if (minutes == -1) {
            view.minutesField.requestFocus();
            return;
        }
        String maxValueText = view.secondsField.getText().toString();
        int seconds = Utils.parseLevel(maxValueText, 99);
        if (seconds == -1) {
            view.secondsField.requestFocus();
            return;
        }
        // A 0+0 time control is refused: minutes 0 with seconds 0 puts focus back on minutes,
        // while 0 with 5 passes.
        if (minutes == 0 && seconds == 0) {
            view.minutesField.requestFocus();
            return;
        }
        OpponentType color = (OpponentType) ((DropDownSpinner) view.colorChoice.widget).getSelectedValue();
        if (color == null) {
            return;
        }
        GameFilter filter = (GameFilter) ((DropDownSpinner) view.playerChoice.widget).getSelectedValue();
        if (filter == null) {
            return;
        }
        String player = OpenedGamesFilterView.getSelectedPlayer(view);
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        // These are stored before sending, so a form later opened without saved state starts from
        // them.
        config.timeMinutes = minutes;
        config.timeSeconds = seconds;
        config.opponentKind = color;
        config.matchFilter = filter;
        config.sendGameOffer(config.variant, new TimeControl(minutes, seconds), color, filter, player);
        config.setView(Screen.OPENED_GAMES);
    }
}
