package com.brasaren.androidonline;

import android.widget.AbsListView;

/**
 * OnScrollListener implementation for the PlayersView instance.
 * 
 * This listener is added to the ListView containing the player list. It fetches a new batch of players
 * when the list is scrolled to its end.
 */
final class InfiniteScrollListener implements AbsListView.OnScrollListener {

    /** Reference to the owner PlayersView instance, to access the search struct. */
    private PlayersView owner;

    InfiniteScrollListener(PlayersView owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int state) {
        // Nothing to do.
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisible,
            int numberVisible, int numberItems) {
        OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        int loadedItems = owner.playersAdapter.items.size();
        // This fires on every scroll callback; the pending flag keeps it from sending duplicate
        // requests.
        boolean isAtEndOfList = (firstVisible + numberVisible >= numberItems);
        // Needs at least one result loaded before paging.
        boolean hasLoadedSearch = (loadedItems > 0);
        // Stops once the loaded count reaches the server total.
        boolean hasAllItems = (loadedItems >= owner.searchResult.total);
        boolean hasPendingRequest = owner.pendingSearch;
        if (!hasPendingRequest && isAtEndOfList && hasLoadedSearch
                && !hasAllItems) {
            owner.markSearchPending();
            // With a query pending, only markSearchPending runs.
            if (!game.hasPendingQuery()) {
                owner.sendSearch(/*nextPage=*/true);
            }
        }
    }
}
