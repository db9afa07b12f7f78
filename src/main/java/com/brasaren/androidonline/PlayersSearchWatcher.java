/*
 * Watches the players search field. After each edit it calls refreshList, which clears the results
 * for invalid text or otherwise marks a search pending and triggers the delayed request task.
 */
package com.brasaren.androidonline;

import android.text.Editable;
import android.text.TextWatcher;

final class PlayersSearchWatcher implements TextWatcher {
    private PlayersView view;

    PlayersSearchWatcher(PlayersView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable sequence) {
        view.refreshList();
    }
}
