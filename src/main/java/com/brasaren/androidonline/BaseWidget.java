/*
 * Base for widgets measured in logical units inside a BaseView. onDraw scales the canvas by the
 * host's scale, so drawContent works in 1200-wide units. setBounds passes the logical position,
 * with getSize as width and getMargin as height, to the host's viewBounds for placement. By
 * default width and height live in a VisibilityHelper; fixed-size subclasses override the getters
 * and reject the setters.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.view.View;

public abstract class BaseWidget extends View implements Resizable {

    protected final BaseView host;
    private final VisibilityHelper layout;

    public BaseWidget(BaseView baseView) {
        super((DialogActivity) baseView.getContext());
        Preconditions.checkNotNull(baseView);
        this.host = baseView;
        this.layout = new VisibilityHelper(this);
    }

    protected abstract void releaseResources();

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = this.host.viewBounds.scale;
        canvas.scale(scale, scale);
        this.drawContent(canvas);
    }

    @Override
    public void setBounds(int x, int y) {
        this.host.viewBounds.layoutView(this, x, y, this.getSize(), this.getMargin());
    }

    @Override
    public int getSize() {
        return this.layout.width;
    }

    @Override
    public void setSize(int size) {
        this.layout.width = size;
    }

    @Override
    public int getMargin() {
        return this.layout.height;
    }

    @Override
    public void setMargin(int margin) {
        this.layout.height = margin;
    }

    @Override
    public final boolean isVisible() {
        return this.layout.isVisible();
    }

    public final void setVisible(boolean visible) {
        this.layout.setVisible(visible);
    }
}
