/*
 * Login tab button: it checks only the login tab and shows the credential fields, so submit skips
 * the password rule.
 */
package com.brasaren.androidonline;

final class SelectLoginTabRunnable implements Runnable {

    private LoginPage owner;

    SelectLoginTabRunnable(LoginPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.selectMode(LoginMode.MODE_LOGIN);
    }

}
