/*
 * Enter action of the password field: it submits the login form only while the session is
 * disconnected, the same condition that enables the submit button.
 */
package com.brasaren.androidonline;

final class ConditionalSubmitRunnable implements Runnable {

    private LoginPage owner;

    ConditionalSubmitRunnable(LoginPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (((OnlineGameManipulator) owner.getGame()).session.isDisconnected()) {
            owner.submit();
        }
    }

}
