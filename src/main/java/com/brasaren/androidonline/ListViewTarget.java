package com.brasaren.androidonline;

import android.widget.ListView;

/**
 * Saved scroll position of a list, stored as screen state to restore on return.
 */
public final class ListViewTarget implements Row {

    public final ListScrollState target;

    public ListViewTarget(ListView view) {
        target = new ListScrollState(view);
    }

}
