package com.brasaren.androidonline;

/**
 * Delayed task that repeats a pending player search.
 */
final class PlayersRequestDaemon extends ScheduledTask {
    final PlayersView view;

    /**
     * The interval passed to super is fixed at 1000, so the kind argument is not used.
     */
    PlayersRequestDaemon(PlayersView view, String name, int kind, ScheduleMode mode) {
        super(name, 1000, mode);
        this.view = view;
    }

    @Override
    public void doWork() {
        // Hands the task to the main thread, where the check runs.
        view.getGame().sessionConfig.runOnMainThread(new PlayersRequestTask(this));
    }
}
