/*
 * Button action on the login screen that switches to the ABOUT screen.
 */
package com.brasaren.androidonline;

final class OpenAboutRunnable implements Runnable {

    private LoginPage owner;

    OpenAboutRunnable(LoginPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((OnlineGameManipulator) owner.getGame()).setView(Screen.ABOUT);
    }

}
