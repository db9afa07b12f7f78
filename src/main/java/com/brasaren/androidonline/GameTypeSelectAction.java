/*
 * Stores the variant picked in the screen's filter selector on the config, then requests the
 * playing games and refreshes the list, in that order.
 */
package com.brasaren.androidonline;

final class GameTypeSelectAction implements Runnable {
    private PlayingGamesScreen owner;

    GameTypeSelectAction(PlayingGamesScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OnlineGameManipulator config = (OnlineGameManipulator) owner.getGame();
        config.variant = (GameVariant) ((EnumSelector) owner.filterView.widget).getSelectedValue();
        owner.requestPlayingGames();
        owner.refreshList();
    }
}
