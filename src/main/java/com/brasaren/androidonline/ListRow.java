package com.brasaren.androidonline;

import android.widget.ListView;

/** A list row that also keeps the scroll state of its list view. */
public final class ListRow implements Row {
    public final PendingRequest item;
    public final ListScrollState adapter;

    public ListRow(PendingRequest item, ListView adapter) {
        this.item = item;
        // Scroll state is captured from the list view at construction time.
        this.adapter = new ListScrollState(adapter);
    }
}
