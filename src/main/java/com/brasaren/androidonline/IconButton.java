/*
 * Button drawn as a stretched background image, normal or selected, with an optional icon and
 * label. The selected flag from ActionButton and the inherited enabled flag choose the background,
 * its alpha, the icon paint and whether the content is shifted. setIcon swaps the icon and asks
 * the host to redraw the view wrapping this button.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public final class IconButton extends ActionButton {

    private final String label;
    private BitmapImage icon;
    private final ScaledDrawable normalImage;
    private final ScaledDrawable selectedImage;

    public IconButton(BaseView baseView, Runnable onAction, BitmapImage imageNormal, BitmapImage imageSelected, BitmapImage icon, String label) {
        // The button size comes from the normal image; the selected image must match it exactly.
        this(baseView, onAction, imageNormal.getWidth(), imageNormal.getHeight(), new ScaledDrawable(imageNormal, DrawModes.FIT),
                new ScaledDrawable(imageSelected, DrawModes.FIT), icon, label);
        Preconditions.checkEquals(imageNormal.getWidth(), imageSelected.getWidth());
        Preconditions.checkEquals(imageNormal.getHeight(), imageSelected.getHeight());
    }

    public IconButton(BaseView baseView, Runnable action, int width, int height, ScaledDrawable normalImg, ScaledDrawable selectedImg, BitmapImage icon, String label) {
        super(baseView, action);
        Preconditions.checkNotNull(normalImg);
        Preconditions.checkNotNull(selectedImg);

        this.normalImage = normalImg;
        this.selectedImage = selectedImg;
        this.icon = icon;
        this.label = label;
        this.setSize(width);
        // Height is stored in the inherited height field, which the drawing uses throughout.
        super.height = height;
    }

    @Override
    protected final void draw(Canvas canvas) {
        ScaledDrawable img;
        if (this.selected) {
            img = this.selectedImage;
        } else {
            img = this.normalImage;
        }

        // Disabled buttons draw at half alpha, 127 of 255.
        img.setAlpha(this.enabled ? 255 : 127);
        img.setBounds(0, 0, this.width, super.height);
        img.draw(canvas);
        Paint iconPaint;
        if (this.selected) {
            // The selected and disabled paints are created once and kept in static WireCodec
            // fields, shared by every IconButton.
            if (WireCodec.selectedPaint == null) {
                WireCodec.selectedPaint = WireCodec.createPaint();
                WireCodec.selectedPaint.setColorFilter(WireCodec.getLightingFilter());
            }

            iconPaint = WireCodec.selectedPaint;
        } else if (this.enabled) {
            iconPaint = WireCodec.getDefaultPaint();
        } else {
            if (WireCodec.disabledPaint == null) {
                WireCodec.disabledPaint = WireCodec.createPaint();
                WireCodec.disabledPaint.setAlpha(127);
            }

            iconPaint = WireCodec.disabledPaint;
        }

        // Selected buttons draw their content shifted down
        float offset;
        if (this.selected) {
            // E.g. a height of 150 shifts the content by -5.875 + 9.375 = 3.5 units.
            offset = -5.875f + 0.0625f * super.height;
        } else {
            offset = 0f;
        }
        float iconY;
        if (this.icon == null) {
            iconY = 0f;
        } else {
            iconY = (super.height - this.icon.getHeight()) / 2f + offset;
        }
        // Without a label the icon is centred. With a label and no icon, the text is centred
        // between quarter-height paddings. With both, the icon sits half a height from the right
        // and the text fills the rest.
        if (this.label == null) {
            if (this.icon != null) {
                this.icon.drawWithPaint(canvas, (this.width - this.icon.getWidth()) / 2f, iconY, iconPaint);
            }
        } else {
            TextPaint textPaint = WireCodec.createTextPaint(80f, this.enabled);
            if (this.selected) {
                textPaint.setColorFilter(WireCodec.getLightingFilter());
            }

            float halfHeight = super.height / 2f;
            float padding = halfHeight / 2f;
            if (this.icon == null) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                WireCodec.drawText(this.label, padding, offset, this.width - 2f * padding, super.height, padding, textPaint, canvas);
            } else {
                this.icon.drawWithPaint(canvas, this.width - this.icon.getWidth() - halfHeight, iconY, iconPaint);
                WireCodec.drawText(this.label, halfHeight, offset, this.width - 2f * halfHeight - padding - this.icon.getWidth(), super.height,
                        padding, textPaint, canvas);
            }
        }
    }

    public final void setIcon(BitmapImage bi) {
        // An unchanged icon causes no redraw; refreshButton invalidates the view wrapping this
        // button.
        if (this.icon != bi) {
            this.icon = bi;
            this.host.refreshButton(this);
        }
    }
}
