package com.brasaren.androidonline;

import android.view.View;
import android.widget.AdapterView;

/** OnItemClickListener implementation for the PlayersView instance. */
final class PlayerClickListener implements AdapterView.OnItemClickListener {

    /** Reference to the owner PlayersView instance, accessed when the user clicks a player in the list. */
    private PlayersView owner;

    /** Reference to the custom BoardListView used in the PlayersView screen. */
    private BoardListView playerList;

    /**
     * Creates a listener for the player list of the given PlayersView.
     */
    PlayerClickListener(PlayersView owner, BoardListView playerList) {
        this.owner = owner;
        this.playerList = playerList;
    }

    /**
     * Opens the profile of the tapped player, remembering the state of the
     * filtered player list for returning to it.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        // Skips positions past the adapter's count.
        if (position < owner.playersAdapter.getCount()) {
            String player = (String) owner.playersAdapter.getItem(position);
            Preconditions.checkNotNull(player);
            // Saves the list state first, so going back from the profile restores it.
            game.setViewState(Screen.FILTERED_PLAYERS,
                new ListRow(owner.searchResult, playerList));
            game.setViewState(Screen.PROFILE,
                new ProfileNavigation(player, game.variant,
                    Screen.FILTERED_PLAYERS,
                    null));
            game.setView(Screen.PROFILE);
        }
    }
}
