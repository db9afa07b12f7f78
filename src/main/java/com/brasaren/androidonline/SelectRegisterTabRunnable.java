package com.brasaren.androidonline;

/**
 * Register tab button: hides the credential fields.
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
