/*
 * Button action that switches straight to the PLAYING_GAMES screen, storing no view state first.
 */
package com.brasaren.androidonline;

public final class OpenPlayingGamesRunnable implements Runnable {

    private ActionView owner;

    public OpenPlayingGamesRunnable(ActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((OnlineGameManipulator) owner.getGame()).setView(Screen.PLAYING_GAMES);
    }

}
