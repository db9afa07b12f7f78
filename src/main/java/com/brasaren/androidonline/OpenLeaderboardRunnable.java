/*
 * Opens LEADERBOARD with its stored state set to null; unlike the return from a profile, which
 * stores a ListViewTarget, no scroll position is carried.
 */
package com.brasaren.androidonline;

public final class OpenLeaderboardRunnable implements Runnable {

    private ActionView owner;

    public OpenLeaderboardRunnable(ActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        game.setViewState(Screen.LEADERBOARD, null);
        game.setView(Screen.LEADERBOARD);
    }

}
