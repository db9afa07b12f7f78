/*
 * Runnable for the completed-game view's lower button; it switches the view's
 * OnlineGameManipulator to the PROFILE screen.
 */
package com.brasaren.androidonline;

final class CompletedGameProfileAction implements Runnable {
    private CompletedGameView view;

    CompletedGameProfileAction(CompletedGameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) view.getGame();
        config.setView(Screen.PROFILE);
    }
}
