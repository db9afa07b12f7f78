package com.brasaren.androidonline;

import android.view.View;

/** String list adapter for the PlayersView instance. */
final class PlayerAdapter extends ListAdapterBase {

    /** Reference to the owner PlayersView instance. */
    private PlayersView owner;

    /** Creates an adapter for the player list of the given owner. */
    PlayerAdapter(PlayersView owner) {
        super();
        this.owner = owner;
    }

    /**
     * Creates or reuses a row label; the local player's name gets a distinct color.
     */
    @Override
    protected final View getView(int position, View view) {
        TextLabelView row = (TextLabelView) view;
        OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        // Reuses a recycled row when one is given.
        if (row == null) {
            row = new TextLabelView(owner, 64);
        }
        row.text = (String) getItem(position);
        // The local player's name is shown in a different color.
        row.setTextColor(
            row.text.equals(game.getPlayerName())
                ? -608201
                : -268616);
        return row;
    }
}
