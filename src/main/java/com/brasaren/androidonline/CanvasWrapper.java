/*
 * Drawing helpers over an Android Canvas that turn position-and-size arguments into Rects and draw
 * BitmapImages, which need caching enabled because each draw calls getBitmap.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Wraps around Canvas. */
public class CanvasWrapper {

    final Canvas canvas;

    public CanvasWrapper(Canvas canvas) {
        this.canvas = canvas;
    }

    public void fillRect(int x, int y, int width, int height, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        // Width and height become right and bottom edges: (10, 20, 30, 40) draws Rect(10, 20, 40,
        // 60).
        canvas.drawRect(new Rect(
                x, y, x + width, y + height), paint);
    }

    public void drawImage(BitmapImage bitmap, int x, int y) {
        bitmap.draw(canvas, x, y);
    }

    public void drawImageWithAlpha(BitmapImage bitmap, int x, int y, int alpha) {
        if (alpha == 255) {
            drawImage(bitmap, x, y);
        } else {
            Paint paint = WireCodec.createPaint();
            paint.setAlpha(alpha);
            bitmap.drawWithPaint(canvas, x, y, paint);
        }
    }

    public void drawImageRegion(BitmapImage bitmap, int x, int y, int width, int height,
            int regionX, int regionY) {
        // Source and destination have the same size, so the region is copied unscaled; region (64,
        // 0) at width 32 copies source x 64..96.
        canvas.drawBitmap(bitmap.getBitmap(),
                new Rect(regionX, regionY,
                        regionX + width, regionY + height),
                new Rect(x, y,
                        x + width, y + height),
                WireCodec.getDefaultPaint());
    }

}
