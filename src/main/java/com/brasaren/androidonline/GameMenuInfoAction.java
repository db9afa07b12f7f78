/*
 * Runnable for the game menu's third slot button; it switches the OnlineGameManipulator to
 * COMPLETED_GAME_INFO.
 */
package com.brasaren.androidonline;

final class GameMenuInfoAction implements Runnable {
    private GameMenuView view;

    GameMenuInfoAction(GameMenuView view) {
        this.view = view;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        config.setView(Screen.COMPLETED_GAME_INFO);
    }
}
