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
    protected void doWork() {
        // Posts to the notifier, so the check in the task runs on the notifier's thread.
        view.getConfig().notifier.post(new PlayersRequestTask(this));
    }
}
