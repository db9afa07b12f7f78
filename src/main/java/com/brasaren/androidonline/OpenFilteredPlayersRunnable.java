/*
 * Opens FILTERED_PLAYERS after setting the view state stored for it to null, so nothing saved
 * earlier is handed to it.
 */
package com.brasaren.androidonline;

public final class OpenFilteredPlayersRunnable implements Runnable {

    private ActionView owner;

    public OpenFilteredPlayersRunnable(ActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        game.setViewState(Screen.FILTERED_PLAYERS, null);
        game.setView(Screen.FILTERED_PLAYERS);
    }

}
