/*
 * Clock widget that shows a formatted time inside a stretched frame whose width follows the text.
 * setTimeState stores the value and whether the clock is active; drawing picks the text colour
 * from both.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

final class ClockView extends BaseWidget {

    private int millis;
    private boolean active;
    private final TextPaint textPaint;
    private final ScaledDrawable frame;

    public ClockView(BaseView baseView) {
        super(baseView);
        this.textPaint = WireCodec.createTextPaint(76f, true);
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.frame = new ScaledDrawable(((DialogActivity) baseView.getContext()).getImage(1217), FrameMode.FRAME);
    }

    @Override
    public final int getSize() {
        String text = Utils.formatDuration(this.millis);
        // Adds 74 + 54 units of padding to the measured text, so the width changes with the
        // formatted string. The text is drawn right-aligned, 54 units from the right edge.
        return (int) (this.textPaint.measureText(text) + 74f + 54f);
    }

    @Override
    public final void setSize(int size) {
        Preconditions.fail();
    }

    @Override
    public final int getMargin() {
        return 132;
    }

    @Override
    public final void setMargin(int margin) {
        Preconditions.fail();
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        int size = this.getSize();
        this.frame.setBounds(0, 0, size, 132);
        this.frame.draw(canvas);
        if (this.active) {
            // An active clock below 10000 switches to colour -125162; an inactive clock always
            // uses -268616.
            if (this.millis < 10000) {
                this.textPaint.setColor(-125162);
            } else {
                this.textPaint.setColor(-608201);
            }
        } else {
            this.textPaint.setColor(-268616);
        }

        WireCodec.drawText(Utils.formatDuration(this.millis), 0f, 0f, size - 54,
                132f, 0f, this.textPaint, canvas);
    }

    @Override
    protected final void releaseResources() {
    }

    public final void setTimeState(boolean isActive, int millis) {
        if (this.active != isActive || this.millis != millis) {
            // The old length is taken before the update, to tell whether the width may change.
            int oldLength = Utils.formatDuration(this.millis).length();
            this.active = isActive;
            this.millis = millis;
            this.invalidate();
            // Only a change in text length requests a new layout; otherwise a redraw is enough.
            if (Utils.formatDuration(millis).length() != oldLength) {
                this.requestLayout();
            }
        }
    }
}
