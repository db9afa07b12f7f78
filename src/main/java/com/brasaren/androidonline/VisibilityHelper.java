package com.brasaren.androidonline;

import android.view.View;

/**
 * Wraps a view to show or hide it; width and height are plain size fields that the owning widget
 * reads and writes.
 */
public final class VisibilityHelper {

    int width;

    int height;

    /** Wrapped view. */
    private final View view;

    public VisibilityHelper(View view) {
        this.view = view;
    }

    /** Returns true if the wrapped view is currently visible. */
    public final boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Makes the wrapped view visible or gone. */
    public final void setVisible(boolean value) {
        // Hiding uses GONE, so a hidden view takes no layout space.
        view.setVisibility(value ? View.VISIBLE : View.GONE);
    }

}
