package com.brasaren.androidonline;

import android.widget.ListView;

/**
 * Saved scroll position of a list, stored as screen state to restore on return.
 */
public final class ListViewTarget implements Row {

    public final ListScrollState scrollState;

    public ListViewTarget(ListView view) {
        scrollState = new ListScrollState(view);
    }

}
