/*
 * Button action that switches straight to the OPENED_GAMES screen, storing no view state first.
 */
package com.brasaren.androidonline;

public final class OpenOpenedGamesRunnable implements Runnable {

    private ActionView owner;

    public OpenOpenedGamesRunnable(ActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((OnlineGameManipulator) owner.getGame()).setView(Screen.OPENED_GAMES);
    }

}
