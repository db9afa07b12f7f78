package com.brasaren.androidonline;

/**
 * One-second tick: sends keep-alive pings and advances the game clock.
 */
final class TimerTick implements Runnable {
    private ConnectionTimer timer;

    TimerTick(ConnectionTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        // A timer that is no longer the session's current one stops itself on its next tick.
        if (timer != timer.owner.timer) {
            // Old timer shutdown
            timer.stop();
            return;
        }

        if (!timer.owner.isConnected()) {
            return;
        }

        // Pinging
        if (Preconditions.nowMillis() - timer.owner.pendingSentAt >= 15000L &&
                timer.owner.pendingMessage == null) {
            // Pings only after 15000 ms without a send and with no reply pending, so there is at
            // most one ping in flight.
            timer.owner.sendMessage(new PingQuery());
        }

        // Timed game
        if ((timer.owner.hasPlayingGame() || (timer.owner.networkState.listeningKey instanceof IndexPayload)) && timer.owner.clock.running) {
            if (timer.owner.clock.timeControl != null) {
                // The clock stops when this tick runs the side's time out.
                boolean timeUp = timer.owner.clock.tick(false);
                if (timeUp) {
                    timer.owner.clock.running = false;
                }
                NetworkEvent timeEvent = new NetworkEvent(NetworkChangeType.TIME_CHANGED);

                // Time runs out only in a live game, and only when the clock belongs to the local
                // player's side.
                if (timer.owner.hasPlayingGame() && timeUp && timer.owner.isLocalPlayerWhite() == timer.owner.clock.whiteToMove) {
                    timer.owner.onTimeUp();
                }

                // Listeners get a TIME_CHANGED event on every tick while the clock is running,
                // whether or not the time ran out.
                timer.owner.notifyListener(timeEvent);
            }
        }
    }
}
