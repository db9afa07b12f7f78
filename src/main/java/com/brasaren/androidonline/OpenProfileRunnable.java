/*
 * Opens the player's own profile: it stores a ProfileNavigation with the own name, game.variant as
 * the filter, MAIN_MENU as the back screen and no list view, then switches to PROFILE.
 */
package com.brasaren.androidonline;

public final class OpenProfileRunnable implements Runnable {

    private ActionView owner;

    public OpenProfileRunnable(ActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        ProfileNavigation state = new ProfileNavigation(game.getPlayerName(), game.variant,
                Screen.MAIN_MENU, null);
        game.setViewState(Screen.PROFILE, state);
        game.setView(Screen.PROFILE);
    }

}
