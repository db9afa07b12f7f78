package com.brasaren.androidonline;

final class PlayersRequestTask implements Runnable {
    private PlayersRequestDaemon daemon;

    PlayersRequestTask(PlayersRequestDaemon daemon) {
        this.daemon = daemon;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) daemon.view.getGame();
        // Sends only while a search is pending and no query is pending.
        if (daemon.view.pendingSearch && !config.hasPendingQuery()) {
            daemon.view.sendSearch(false);
        }
    }
}
