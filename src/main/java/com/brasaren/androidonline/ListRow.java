package com.brasaren.androidonline;

import android.widget.ListView;

/** A list row that also keeps the scroll state of its list view. */
public final class ListRow implements Row {
    public final PendingRequest searchResult;
    public final ListScrollState scrollState;

    public ListRow(PendingRequest searchResult, ListView listView) {
        this.searchResult = searchResult;
        // Scroll state is captured from the list view at construction time.
        this.scrollState = new ListScrollState(listView);
    }
}
