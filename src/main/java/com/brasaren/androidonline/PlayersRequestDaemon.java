package com.brasaren.androidonline;

/**
 * Delayed task that repeats a pending player search.
 */
final class PlayersRequestDaemon extends ScheduledTask {
    final PlayersView view;

    PlayersRequestDaemon(PlayersView view, String name, int delayMs, ScheduleMode mode) {
        super(name, delayMs, mode);
        this.view = view;
    }

    @Override
    public void doWork() {
        // Hands the task to the main thread, where the check runs.
        view.getGame().deviceInfo.runOnMainThread(new PlayersRequestTask(this));
    }
}
