package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;


public final class LabelWidget extends Widget {
	private final int shadowOffset;
	private String text;
	private final TextPaint paint;
	private final int shadowColor;
	
	public LabelWidget(BaseView container, String label, int textSize) {
		// textSize is the text size of a full-alpha paint; the shadow is opaque black, offset by 2.
		this(container, label, WireCodec.createTextPaint(textSize, true), Color.BLACK, 2);
	}
	
	public LabelWidget(BaseView host, String label, TextPaint textPaint, int shadowColor, int shadowOffset) {
		super(host);
		Preconditions.checkNotNull(host);
		Preconditions.checkNotNull(textPaint);
		// Drawing starts at x = 0, so only left-aligned paints keep the text inside the measured
		// width.
		Preconditions.checkSameEnum(textPaint.getTextAlign(), Paint.Align.LEFT);
		text = label;
		paint = textPaint;
		this.shadowColor = shadowColor;
		this.shadowOffset = shadowOffset;
		// The width comes from the measured text, so it is 0 while the text is null.
		super.setSize(measureText());
		// The height is fixed once from the paint's text height plus the shadow offset and does not change
		// when the text does.
		height = (int) WireCodec.getTextHeight(textPaint) + shadowOffset;
	}
	
	@Override
	public final void setSize(int width) {
		// The width never exceeds the text's own width, even when more room is offered.
		super.setSize(Math.min(measureText(), width));
	}
	
	@Override
	protected final void draw(Canvas canvas) {
		if (text != null) {
			int maxAdvance = (int) paint.getTextSize();
			WireCodec.drawShadowedText(text, 0.0F, 0.0F, width, this.height, maxAdvance, shadowColor, shadowOffset, paint, canvas);
		}
	}
	
	public final void setText(String txt) {
		if (!Utils.equalsNullable(text, txt)) {
			text = txt;
			// A text change can alter the width, so a layout pass is requested as well as a
			// redraw.
			host.refreshButton(this);
			host.requestLayout();
		}
	}
	
	public final void setColor(int color) {
		if (paint.getColor() != color) {
			paint.setColor(color);
			host.refreshButton(this);
		}
	}

	private int measureText() {
		// Example: text measuring 120.7 pixels with shadow offset 2 gives 122.
		return text == null ? 0 : (int) paint.measureText(text) + shadowOffset;
	}
}
