/*
 * List adapter that draws each RankedPlayer with a reused or new GameRecordRowView. It passes the
 * shared reversed flag and the position, so rows alternate their highlight and all swap columns
 * together.
 */
package com.brasaren.androidonline;

import android.view.View;

final class GameRecordAdapter extends ListAdapterBase {
    private PlayingGamesScreen owner;
    boolean reversed;

    private GameRecordAdapter(PlayingGamesScreen owner) {
        super();
        this.owner = owner;
    }

    GameRecordAdapter(PlayingGamesScreen owner, byte ignored) {
        this(owner);
    }

    @Override
    protected View getView(int position, View view) {
        GameRecordRowView row = (GameRecordRowView) view;
        if (row == null) {
            row = new GameRecordRowView(owner);
        }
        row.bind((RankedPlayer) getItem(position), reversed, position);
        return row;
    }
}
