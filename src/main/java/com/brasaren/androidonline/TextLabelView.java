package com.brasaren.androidonline;

import android.graphics.Canvas;

public final class TextLabelView extends TextBlockView {

    /** Text on the label. */
    public String text;

    /** Text size before scaling; always 64. */
    private final int baseTextSize;

    public TextLabelView(BaseView view, int baseTextSize) {
        super(view, /*lineCount=*/1);
        this.baseTextSize = 64;
    }

    @Override
    protected final void updateTextSize() {
        paints[0].setTextSize(baseTextSize * host.getScale());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float scale = host.getScale();
        // The view's horizontal inset is the inherited horizontalPadding, always 20, and the local
        // topMargin holds the scaled vertical padding.
        float leftMargin = horizontalPadding * scale;
        float topMargin = verticalPadding * scale;
        float width = getWidth() - leftMargin;
        float height = getHeight() - 2 * topMargin;
        WireCodec.drawText(text, leftMargin, topMargin, width, height, leftMargin, paints[0], canvas);
    }

    public final void setTextColor(int color) {
        paints[0].setColor(color);
    }
}
