/*
 * Item click handler for the playing-games list. It takes the RankedPlayer at the tapped position
 * in the owner's adapter and wraps its gameId in an IndexPayload for sendListeningQuery.
 */
package com.brasaren.androidonline;

import android.view.View;
import android.widget.AdapterView;

final class PlayerItemClickListener implements AdapterView.OnItemClickListener {
    private PlayingGamesScreen owner;

    PlayerItemClickListener(PlayingGamesScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap subscribes to the tapped game by its id.
        OnlineGameManipulator config = (OnlineGameManipulator) owner.getGame();
        RankedPlayer entry = (RankedPlayer) owner.adapter.getItem(position);
        config.sendListeningQuery(new IndexPayload(entry.gameId));
    }
}
