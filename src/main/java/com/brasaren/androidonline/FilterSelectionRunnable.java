/*
 * Reacts to a new variant in the leaderboard selector: it stores it as game.variant, drops any
 * saved scroll position that belonged to the old list, and reloads through refresh.
 */
package com.brasaren.androidonline;

final class FilterSelectionRunnable implements Runnable {

    private LeaderboardPage owner;

    FilterSelectionRunnable(LeaderboardPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        owner.pendingScroll = null;
        game.variant = (GameVariant) ((EnumSelector) owner.filterSpinner.widget).getSelectedValue();
        owner.refresh();
    }

}
