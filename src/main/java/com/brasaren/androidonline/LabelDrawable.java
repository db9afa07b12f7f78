package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Widget showing shadowed text, sized to the laid-out text.
 */
public final class LabelDrawable extends Widget {

    /** Text layout of the local label. */
    private final ShadowedTextLayout layout;

    /** Creates a label with the default text size and color. */
    public LabelDrawable(
            BaseView host,
            String text,
            Paint.Align align) {

        this(host, text, align, 80, -268616);
    }

    /** Creates a label with a custom text size. */
    public LabelDrawable(
            BaseView host,
            String text,
            Paint.Align align,
            int textSize) {

        this(host, text, align, textSize, -268616);
    }

    /** Creates a label with a custom text size and color. */
    public LabelDrawable(
            BaseView host,
            String text,
            Paint.Align align,
            int textSize,
            int textColor) {

        super(host);
        Preconditions.checkNotNull(align);
        Preconditions.checkNotNull(text);
        layout = new ShadowedTextLayout(
            text,
            textSize,
            textColor,
            1000, 
            align);
        // Calls the superclass setSize so the wrap width stays at 1000 during construction.
        super.setSize(layout.getTextWidth());
        height = layout.getTextHeight();
    }

    @Override
    public final void setSize(int wrapWidth) {
        // The width given is the wrap limit; the widget then shrinks to the widest wrapped line.
        layout.setWrapWidth(wrapWidth);
        super.setSize(layout.getTextWidth());
        height = layout.getTextHeight();
    }

    @Override protected final void draw(Canvas canvas) {
        // Disabled widgets draw the half-transparent layouts.
        layout.draw(canvas, enabled);
    }

}
