package com.brasaren.androidonline;

/**
 * Guest tab button: hides the credential fields.
 */
final class SelectGuestTabRunnable implements Runnable {

    private LoginPage owner;

    SelectGuestTabRunnable(LoginPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.selectMode(LoginMode.MODE_GUEST);
    }

}
