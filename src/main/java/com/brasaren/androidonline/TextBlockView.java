package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

/**
 * Customized View for a block of one or more lines of text.
 */
public abstract class TextBlockView extends View {

    /** Owning view, providing the scale. */
    public final BaseView host;

    /** Empty space left and right of the text. */
    public final int horizontalPadding;

    /** Empty space above and below the text. */
    public final int verticalPadding;

    /** Distance between the lines of text. */
    public final int lineGap;

    /**
     * Object for setting the text field style attributes, such as text size,
     * anti-aliasing, and color. The array contains as many paint objects as
     * lines of text.
     */
    public final TextPaint[] paints;

    /**
     * Creates a new TextBlockView.
     * 
     * @param host Owning view.
     * @param lineCount Number of lines of text.
     */
    public TextBlockView(BaseView host, int lineCount) {
        // A single line gets a vertical padding of 4; more lines get 12.
        this(host, lineCount, 20, (lineCount == 1) ? 4 : 12, /*gap=*/0);
    }

    /**
     * Creates a new TextBlockView. The horizontal padding is always 20 and the line gap 0.
     */
    public TextBlockView(BaseView host, int lineCount,
            int horizontalPadding, int verticalPadding, int lineGap) {
        super((DialogActivity) host.getContext());
        Preconditions.check(lineCount > 0);
        this.host = host;
        // The horizontalPadding and lineGap arguments are ignored; these fields are always 20 and 0.
        this.horizontalPadding = 20;
        this.verticalPadding = verticalPadding;
        this.lineGap = 0;
        // One paint per line, each 64 pixels before updateTextSize rescales it.
        paints = new TextPaint[lineCount];
        for (int i = 0; i < paints.length; i++) {
            paints[i] = WireCodec.createTextPaint(
                /*sizePixels=*/64.0f,
                /*enabled=*/true);
        }
        // Needed so a plain View runs onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text size must be updated before the line heights are read below.
        updateTextSize();
        float scale = host.getScale();
        float padding = verticalPadding * scale;
        // Height is the scaled gaps plus padding, plus each line's height. With one line, padding
        // 4 and scale 1, that is 8 plus the text height.
        int newHeight = (int) (scale * lineGap * (paints.length - 1) + padding * 2.0f);
        for (TextPaint paint : paints) {
            newHeight = (int) (newHeight + WireCodec.getTextHeight(paint));
        }
        // Takes the offered width whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Preconditions.max(getMinimumHeight(), newHeight);
        setMeasuredDimension(width, height);
    }

    /** Highlighted text block paints a translucent background. */
    public final void setHighlighted(boolean highlight) {
        // The on color is a translucent brown; off is fully transparent.
        int color =
            highlight ? 0x80432716 : Color.TRANSPARENT;
        setBackgroundColor(color);
    }

    /** Recalculates the text size when the view is scaled. */
    protected abstract void updateTextSize();

    @Override
    protected abstract void onDraw(Canvas canvas);
}
