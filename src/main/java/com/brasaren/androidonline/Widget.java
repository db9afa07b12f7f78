package com.brasaren.androidonline;

import android.graphics.Canvas;

/** Abstract widget base class used by the hand-painted controls. It carries
 *  sizing, enabled state, and drawing hooks shared by buttons and dropdowns. */
public abstract class Widget {
    /**
     * Widgets start enabled.
     */
    boolean enabled = true;
    protected final BaseView host;
    int width;
    public int height;

    protected Widget(BaseView host) {
        Preconditions.checkNotNull(host);
        this.host = host;
    }


    public void setSize(int width) {
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        // Redraws only when the state actually changes.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            host.refreshButton(this);
        }
    }

    protected void onHide() {}
    protected void onOffsetChanged(int offset) {}
    protected abstract void draw(Canvas canvas);
}
