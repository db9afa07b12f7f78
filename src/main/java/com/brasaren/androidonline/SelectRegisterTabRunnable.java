package com.brasaren.androidonline;

/**
 * Register tab button: shows the fields and enables the password check.
 */
final class SelectRegisterTabRunnable implements Runnable {

    private LoginPage owner;

    SelectRegisterTabRunnable(LoginPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.selectMode(LoginMode.MODE_REGISTER);
    }

}
