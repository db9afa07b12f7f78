package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Widget that draws a Drawable.
 */
public final class DrawableView extends Widget {

    /** Drawable. */
    private Drawable drawable;

    /**
     * Uses the drawable as given; width and height keep their inherited values until set.
     */
    public DrawableView(BaseView view, Drawable d) {
        super(view);
        Preconditions.checkNotNull(d);
        this.drawable = d;
    }

    /** Stretches the Bitmap over an area of its original size. */
    public DrawableView(BaseView view, BitmapImage bitmap) {
        // The bitmap check runs after the delegating call, so a null bitmap first reaches the
        // ScaledDrawable constructor.
        this(view, new ScaledDrawable(bitmap, DrawModes.STRETCH));
        Preconditions.checkNotNull(bitmap);
        setSize(bitmap.getWidth());
        // draw uses the height as the bottom edge.
        height = bitmap.getHeight();
    }

    @Override protected final void draw(Canvas canvas) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }

    /** Sets a new Bitmap and resizes to it. */
    public final void setImage(BitmapImage image) {
        Preconditions.checkNotNull(image);
        drawable = new ScaledDrawable(image, DrawModes.STRETCH);
        setSize(image.getWidth());
        height = image.getHeight();
        // Asks the host to refresh this widget after its image and size change.
        host.refreshButton(this);
    }

}
