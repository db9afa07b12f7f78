package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Text layout with a two-pixel drop shadow. */
public final class ShadowedTextLayout {

    /** Text to layout. */
    private final String text;

    /** Size of the text in pixels. */
    private final float textSize;

    /** Color of the main text, without the drop shadow. */
    private final int color;

    /** Text alignment mode for the body text. */
    private final Paint.Align alignment;

    /** StaticLayout for the text. */
    private StaticLayout fillLayout;

    /** StaticLayout for the text's shadow. */
    private StaticLayout shadowFillLayout;

    /** StaticLayout for the dimmed text. */
    private StaticLayout fillDimLayout;

    /** StaticLayout for the dimmed text's shadow. */
    private StaticLayout shadowDimLayout;

    /** The layout is initially wrapped at 1000 pixels; wrapWidth is not used. */
    public ShadowedTextLayout(
            String text,
            float textSize,
            int color,
            int wrapWidth,
            Paint.Align align) {

        // The wrapWidth argument is ignored.
        this.text = text;
        this.textSize = textSize;
        this.color = color;
        this.alignment = align;
        setWrapWidth(1000);
    }

    /** Returns the width of the text in pixels. */
    public final int getTextWidth() {
        int maxWidth = 0;
        for (int i = 0; i < fillLayout.getLineCount(); i++) {
            maxWidth = Preconditions.max(maxWidth, (int) fillLayout.getLineWidth(i));
        }
        // Adds 2 for the shadow offset.
        return maxWidth + 2;
    }

    /** Returns the height of the text in pixels. */
    public final int getTextHeight() {
        return fillLayout.getHeight() + 2;
    }

    /** Draws the text at top-left corner of the canvas. */
    public final void draw(Canvas canvas, boolean enable) {

        // Shadow offset.
        int shadowOffset = 2;

        // Compute the left edge of text layout box x-coordinate.
        int textWidth = getTextWidth() - shadowOffset;
        int x = 0;
        switch (fillLayout.getPaint().getTextAlign()) {
            case LEFT: x = 0; break;
            // The text is drawn at an offset given by its paint alignment.
            case CENTER: x = textWidth / 2; break;
            case RIGHT: x = textWidth; break;
            default: Preconditions.fail();
        }

        // Draw the text layouts relative to the calculated x-coordinate.
        canvas.translate(x + shadowOffset, shadowOffset);
        if (enable) {
            shadowFillLayout.draw(canvas);
        } else {
            shadowDimLayout.draw(canvas);
        }
        canvas.translate(-shadowOffset, -shadowOffset);
        if (enable) {
            fillLayout.draw(canvas);
        } else {
            fillDimLayout.draw(canvas);
        }
        // The translations add up to zero, so the canvas returns to where it started.
        canvas.translate(-x, 0);
    }

    /** Resizes the text layout using the specified expected wrap width.  */
    void setWrapWidth(int wrapWidth) {
        // All four layouts are rebuilt together so they wrap the same way.
        fillLayout = createLayout(color, wrapWidth, true);
        shadowFillLayout = createLayout(Color.BLACK, wrapWidth, true);
        fillDimLayout = createLayout(color, wrapWidth, false);
        shadowDimLayout = createLayout(Color.BLACK, wrapWidth, false);
    }

    /**
     * Creates a new text layout.
     * @param color Color for the text.
     * @param wrapWidth Wrap width in pixels.
     * @param normalAlpha True for opaque text, false for half-transparent text.
     */
    private StaticLayout createLayout(
            int color,
            int wrapWidth,
            boolean normalAlpha) {

        // The paint built for the dimmed variants gets false as its second argument.
        TextPaint paint = WireCodec.createTextPaint(
            textSize,
            normalAlpha);
        paint.setColor(color);
        paint.setTextAlign(alignment);
        // 0x7F is about half opacity.
        paint.setAlpha(normalAlpha ? 0xFF : 0x7F);

        return new StaticLayout(
            text,
            paint,
            wrapWidth,
            Layout.Alignment.ALIGN_NORMAL,
            /*spacingmult=*/1.0f,
            /*spacingadd=*/0.0f,
            /*includepad=*/true);
    }

}
