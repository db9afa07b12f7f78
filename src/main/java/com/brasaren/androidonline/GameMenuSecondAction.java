package com.brasaren.androidonline;

/**
 * Action for the next-move slot; it calls nextMove on the online config.
 */
final class GameMenuSecondAction implements Runnable {
    private GameMenuView view;

    GameMenuSecondAction(GameMenuView view) {
        this.view = view;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        config.nextMove();
    }
}
