/*
 * Gives the COMPLETED_GAME_BOARD screen a BooleanRow holding the flip button's checked state, read
 * at the moment of the tap.
 */
package com.brasaren.androidonline;

final class CompletedGameBoardAction implements Runnable {
    private CompletedGameView view;

    CompletedGameBoardAction(CompletedGameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        StateButton button = (StateButton) view.flipButton.widget;
        config.setViewState(Screen.COMPLETED_GAME_BOARD, new BooleanRow(button.checked));
    }
}
