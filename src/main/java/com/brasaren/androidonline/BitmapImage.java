/*
 * Wraps an image held either as encoded bytes or as an Android resource, reading only its size at
 * construction and decoding the full bitmap on demand. Both constructors call readBounds, which
 * decodes with inJustDecodeBounds so that only width and height are filled. getBitmap needs
 * caching switched on, decodes once and keeps the result until setCacheEnabled(false) recycles it.
 * Every decode goes through newDecodeOptions, which shares one static scratch buffer.
 */
package com.brasaren.androidonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapImage {

    final Paint defaultPaint = WireCodec.createPaint();

    final Context context;
    final int resourceId;
    final boolean preferRgb565;
    /**
     * Only one source is set: data for the byte constructor, or context and resourceId for the
     * resource one; decodeBitmap picks the source by whether data is null.
     */
    final byte[] data;

    final int width;
    final int height;

    boolean cacheEnabled;
    Bitmap bitmap;

    static byte[] tempStorage;

    public BitmapImage(byte[] data, boolean preferRgb565) {
        Preconditions.checkNotNull(data);
        this.data = data;
        this.preferRgb565 = preferRgb565;
        this.context = null;
        this.resourceId = 0;

        BitmapFactory.Options options = readBounds();
        width = options.outWidth;
        height = options.outHeight;
    }

    public BitmapImage(Context context, int resourceId, boolean dummy) {
        Preconditions.checkNotNull(context);
        this.context = context;
        this.resourceId = resourceId;
        this.preferRgb565 = false;
        this.data = null;

        BitmapFactory.Options options = readBounds();
        width = options.outWidth;
        height = options.outHeight;
    }

    public Bitmap getBitmap() {
        // Fails unless setCacheEnabled(true) has been called first.
        Preconditions.check(cacheEnabled);
        if (bitmap != null) {
            return bitmap;
        }

        BitmapFactory.Options options = newDecodeOptions();
        options.inPurgeable = true;
        options.inInputShareable = true;
        if (preferRgb565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        Bitmap decodeBitmap;
        decodeBitmap = decodeBitmap(options);
        // The full decode must match the bounds read at construction; inScaled is off for both
        // decodes, so a resource is not density-scaled to a different size.
        Preconditions.checkEquals(width, decodeBitmap.getWidth());
        Preconditions.checkEquals(height, decodeBitmap.getHeight());
        if (cacheEnabled) {
            bitmap = decodeBitmap;
        }
        return decodeBitmap;
    }

    public void draw(Canvas canvas, float x, float y) {
        drawWithPaint(canvas, x, y, defaultPaint);
    }

    public void drawWithPaint(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawBitmap(getBitmap(),
                x, y,
                paint);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCacheEnabled(boolean b) {
        cacheEnabled = b;
        // Recycling frees the pixels, so a bitmap handed out earlier must not be drawn after
        // caching is turned off.
        if (!b && bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    // Bitmap utility

    BitmapFactory.Options readBounds() {
        BitmapFactory.Options options = newDecodeOptions();
        options.inJustDecodeBounds = true;
        decodeBitmap(options);
        return options;
    }

    static BitmapFactory.Options newDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (tempStorage == null) {
            // Allocated once as a 16 KiB buffer and reused by every later decode in any instance.
            tempStorage = new byte[0x4000];
        }
        options.inScaled = false;
        options.inTempStorage = tempStorage;
        return options;
    }

    Bitmap decodeBitmap(BitmapFactory.Options options) {
        return data == null ? BitmapFactory.decodeResource(context.getResources(), resourceId, options) :
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

}
