/*
 * Once per second, through the PeriodicTask loop, posts a TimerTick to the main thread rather than
 * doing the work on this thread.
 */
package com.brasaren.androidonline;

final class ConnectionTimer extends PeriodicTask {
    final NetworkManager owner;

    ConnectionTimer(NetworkManager owner) {
        super("Network timer daemon", 1000);
        this.owner = owner;
    }

    @Override
    public final void doWork() {
        owner.eventSink.runOnMainThread(new TimerTick(this));
    }
}
