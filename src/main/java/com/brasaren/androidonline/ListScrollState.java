package com.brasaren.androidonline;

import android.view.View;
import android.widget.ListView;

/**
 * An immutable snapshot of list view scroll state. May be obtained from a live
 * list before it's re-drawn and then {@code restore}d after the update.
 */
public final class ListScrollState {

    private final int firstVisiblePosition;
    private final int topOffset;

    /**
     * @param listView
     *        the list view whose scroll state to copy; may be {@code null},
     *        then this scroll state will equal a state of an empty list view
     */
    public ListScrollState(final ListView listView) {
        // A null list gives position -1, which restore treats as "nothing to restore".
        if (listView == null) {
            firstVisiblePosition = -1;
            topOffset = 0;
        } else {
            firstVisiblePosition = listView.getFirstVisiblePosition();
            final View firstChild = listView.getChildAt(0);
            // The offset is measured from the padded top so setSelectionFromTop can put the first
            // row back at the same pixel position; with no children it is zero.
            topOffset = firstChild == null
                ? 0 : firstChild.getTop() - listView.getPaddingTop();
        }
    }

    /**
     * Restores this scroll state in a list view. The list view must be
     * essentially the same as one passed to the constructor, that is it must
     * contain the same number of items as the older one.
     */
    public final void restore(final ListView listView) {
        Preconditions.checkNotNull(listView);

        // Skips restoring when the snapshot was empty or the saved position no longer exists, for
        // example after the adapter shrank.
        if (firstVisiblePosition >= 0 &&
            firstVisiblePosition < listView.getAdapter().getCount()) {
            listView.setSelectionFromTop(firstVisiblePosition, topOffset);
        }
    }
}
