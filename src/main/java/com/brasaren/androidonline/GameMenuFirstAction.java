package com.brasaren.androidonline;

/**
 * Action for the previous-move slot; it calls previousMove on the online config.
 */
final class GameMenuFirstAction implements Runnable {
    private GameMenuView view;

    GameMenuFirstAction(GameMenuView view) {
        this.view = view;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        config.previousMove();
    }
}
