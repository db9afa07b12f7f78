/*
 * Submit button action that calls LoginPage.submit.
 */
package com.brasaren.androidonline;

final class SubmitRunnable implements Runnable {

    private LoginPage owner;

    SubmitRunnable(LoginPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.submit();
    }

}
