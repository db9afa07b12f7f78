package com.brasaren.androidonline;

import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view that the host's view bounds position, using the stored width and height.
 */
public final class BoardListView extends ListView implements Resizable {

    /** Owner of this list. */
    private final BaseView host;

    private final VisibilityHelper visibilityHelper;

    /** Creates a new list view with an adapter. */
    public BoardListView(BaseView host, ListAdapter adapter) {
        super((DialogActivity) host.getContext());
        this.host = host;
        visibilityHelper = new VisibilityHelper(this);
        setAdapter(adapter);
        // Rows are drawn with no divider.
        setDivider(null);
        setDrawSelectorOnTop(true);
    }

    @Override
    public final int getSize() {
        return visibilityHelper.width;
    }

    @Override
    public final void setSize(int v) {
        visibilityHelper.width = v;
    }

    @Override
    public final int getMargin() {
        return visibilityHelper.height;
    }

    @Override
    public final void setMargin(int v) {
        visibilityHelper.height = v;
    }

    @Override
    public final boolean isVisible() {
        return visibilityHelper.isVisible();
    }

    @Override
    public final void setBounds(int x, int y) {
        // Uses the width and height stored in the helper, which must be set before layout.
        host.viewBounds.layoutView(this, x, y, getSize(), getMargin());
    }

}
