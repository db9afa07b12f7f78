/*
 * Draws a BitmapImage into the drawable's bounds, magnified by the public scale factor, in one of
 * several modes: a nine-slice frame (mode 0 with a FrameMode and border) or one of the DrawModes
 * SINGLE, TILE, STRETCH and FIT. The constructors check that mode, frame mode and border fit
 * together, and draw then picks the branch from them. The alpha given through setAlpha is applied
 * in every mode, while color filters are ignored. Callers set scale before drawing, as
 * InputField.setBounds does.
 */
package com.brasaren.androidonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Customized Drawable that is resized based on a multiplier.
 */
public final class ScaledDrawable extends Drawable {

    /** BitmapImage for this Drawable object. */
    private final BitmapImage source;

    /** Rendering mode; 0 means a nine-slice grid. */
    private final int mode;

    /** Rendering mode for a nine-slice grid drawable, or null if
     * the mode is anything else.  */
    private final FrameMode frameMode;

    /** Border width for a nine-slice grid drawable in pixels, or 0. */
    private final int border;

    /** Opacity value. */
    int opacity = PixelFormat.TRANSLUCENT;

    /** Alpha value. */
    private int alpha = 255;

    /** Scale factor. */
    public float scale = 1.0f;

    /**
     * Creates a new Drawable using given BitmapImage with the specified
     * drawing mode.
     */
    private ScaledDrawable(
            BitmapImage source,
            int mode,
            FrameMode frameMode,
            int border) {
        super();
        Preconditions.checkNotNull(source);
        // Mode 0 needs a frame mode, a positive border and a source wider and taller than two
        // borders, so the center slice keeps a positive size; e.g. a 30x30 source with border 10
        // passes because 30 > 20.
        if (mode == 0) {
            Preconditions.checkNotNull(frameMode);
            Preconditions.check(border > 0);
            Preconditions.check(source.getWidth() > border * 2);
            Preconditions.check(source.getHeight() > border * 2);
        } else {
            // Every other mode rejects a frame mode and any nonzero border.
            Preconditions.checkNull(frameMode);
            Preconditions.checkEquals(border, 0);
        }
        this.source = source;
        this.mode = mode;
        this.frameMode = frameMode;
        this.border = border;
    }

    public ScaledDrawable(BitmapImage source, int mode) {
        this(source, mode, null, 0);
    }

    public ScaledDrawable(BitmapImage source, FrameMode frameMode) {
        // The border is a third of the width, e.g. 16 for a 48x48 source. The square and
        // divisible-by-3 checks run only after the delegated constructor, so a source narrower
        // than 3 pixels already fails there on border > 0.
        this(source, 0, frameMode, source.getWidth() / 3);
        Preconditions.checkEquals(source.getWidth() % 3, 0);
        Preconditions.checkEquals(source.getWidth(), source.getHeight());
    }

    public ScaledDrawable(BitmapImage source, FrameMode frameMode, int border) {
        this(source, 0, frameMode, border);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The save and restore pair undoes the canvas scale, so later drawing on the same canvas
        // is not magnified.
        canvas.save();
        Rect bounds = copyBounds();
        // Dividing the bounds by scale and then scaling the canvas by it keeps the covered area
        // unchanged while source pixels grow; with scale 2, bounds 0..200 become 0..100 and each
        // source pixel covers two screen pixels. The int casts truncate.
        bounds.left = (int) (bounds.left / scale);
        bounds.top = (int) (bounds.top / scale);
        bounds.bottom = (int) (bounds.bottom / scale);
        bounds.right = (int) (bounds.right / scale);
        canvas.scale(scale, scale);
        if (mode == 0) {
            switch (frameMode) {
                case ALL: drawNineSlice(canvas, source, bounds, alpha, true); break;
                case FRAME: drawNineSlice(canvas, source, bounds, alpha, false); break;
                default: Preconditions.fail();
            }
        } else {
            switch (mode) {
                case DrawModes.SINGLE: {
                    Paint paint = WireCodec.createPaint();
                    paint.setAlpha(alpha);
                    source.drawWithPaint(canvas, bounds.left, bounds.top, paint);
                } break;
                case DrawModes.TILE: {
                    // Start points are rounded down to a multiple of the tile size, so tiles line
                    // up on a grid anchored at 0; e.g. left 50 with 32-pixel tiles starts at 32.
                    // Whole tiles are drawn until a start passes the right or bottom edge, so the
                    // last ones may reach past the bounds.
                    int startX = bounds.left - (bounds.left % source.getWidth());
                    int startY = bounds.top - (bounds.top % source.getHeight());
                    Paint paint = WireCodec.createPaint();
                    paint.setAlpha(alpha);
                    for (int x = startX; x < bounds.right; x += source.getWidth()) {
                        for (int y = startY; y < bounds.bottom; y += source.getHeight()) {
                            source.drawWithPaint(canvas, x, y, paint);
                        }
                    }
                } break;
                case DrawModes.STRETCH: {
                    BitmapDrawable drawable = WireCodec.createBitmapDrawable(source.getBitmap());
                    drawable.setAlpha(alpha);
                    drawable.setBounds(bounds);
                    drawable.draw(canvas);
                } break;
                case DrawModes.FIT: {
                    int w = bounds.width();
                    int h = bounds.height();
                    // The smaller of the two ratios limits the size, and the other side is derived
                    // to keep the aspect ratio before centering. Bounds 200x100 and a 50x50 source
                    // give 4 against 2, so w = 50*100/50 = 100 and x = left + 50.
                    if ((double) w / source.getWidth() < (double) h / source.getHeight()) {
                        h = source.getHeight() * w / source.getWidth();
                    } else {
                        w = source.getWidth() * h / source.getHeight();
                    }
                    int x = bounds.left + (bounds.width() - w) / 2;
                    int y = bounds.top + (bounds.height() - h) / 2;
                    BitmapDrawable drawable = WireCodec.createBitmapDrawable(source.getBitmap());
                    drawable.setAlpha(alpha);
                    drawable.setBounds(x, y, x + w, y + h);
                    drawable.draw(canvas);
                } break;
                default:
                    Preconditions.fail();
            }
        }
        canvas.restore();
    }

    @Override
    public final void setAlpha(int a) {
        // The stored alpha is applied to the paint or BitmapDrawable inside draw.
        alpha = a;
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        // Unsupported.
    }

    @Override
    public final int getOpacity() {
        return opacity;
    }

    /**
     * Draws a 9-slice grid using the given source image, target rectangle, and
     * alpha value.
     */
    private void drawNineSlice(Canvas canvas, BitmapImage source, Rect bounds,
            int alpha, boolean isFilled) {
        Bitmap bitmap = source.getBitmap();
        Rect from = new Rect();
        Rect to = new Rect();
        Paint paint = WireCodec.createPaint();
        paint.setAlpha(alpha);
        // Corner slices keep the border size while edge slices and the center stretch. In FRAME
        // mode isFilled is false, so only the center cell (1,1) is skipped.
        for (int fromColumn = 0; fromColumn < 3; fromColumn++) {
            from.left = computeSliceEdge(fromColumn, 0, source.getWidth());
            from.right = computeSliceEdge(fromColumn + 1, 0, source.getWidth());
            to.left = computeSliceEdge(fromColumn, bounds.left, bounds.right);
            to.right = computeSliceEdge(fromColumn + 1, bounds.left, bounds.right);
            for (int fromRow = 0; fromRow < 3; fromRow++) {
                boolean isCenter = (fromColumn == 1) && (fromRow == 1);
                if (!isCenter || isFilled) {
                    from.top = computeSliceEdge(fromRow, 0, source.getHeight());
                    from.bottom = computeSliceEdge(fromRow + 1, 0, source.getHeight());
                    to.top = computeSliceEdge(fromRow, bounds.top, bounds.bottom);
                    to.bottom = computeSliceEdge(fromRow + 1, bounds.top, bounds.bottom);
                    canvas.drawBitmap(bitmap, from, to, paint);
                }
            }
        }
    }

    /** Returns a specific edge of the nine-slice grid in pixels. Ranges from 0 to 3. */
    private int computeSliceEdge(int index, int start, int end) {
        // The four edges are start, start+border, end-border and end; a target of 0..100 with
        // border 16 gives 0, 16, 84 and 100. The same border is used for the source and the
        // target, so corners are copied unstretched, in scaled units.
        switch (index) {
            case 0: return start;
            case 1: return start + border;
            case 2: return end - border;
            case 3: return end;
            default: Preconditions.fail(); return 0;
        }
    }
}
