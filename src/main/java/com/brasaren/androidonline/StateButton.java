/*
 * Draws a toggle button as one of four icons, chosen by its checked state and press, with a
 * wrapped label to the right of the icon area. setSize fits the label into the width left after
 * the icon area. draw then centres the icon and label vertically in the resulting height.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class StateButton extends ActionButton {
	private final BitmapImage checkedIcon;
	private final BitmapImage normalIcon;
	public boolean checked;
	private final ShadowedTextLayout label;
	private final BitmapImage selectedIcon;
	final boolean radio;
	private final BitmapImage selectedCheckedIcon;
	
	public StateButton(BaseView host, Runnable callback, String text, BitmapImage icon, 
			BitmapImage selectedImage, BitmapImage checkedImage, 
			BitmapImage selectedCheckedImage, boolean radio) {
		super(host, callback);
		Preconditions.checkNotNull(host);
		Preconditions.checkNotNull(text);
		Preconditions.checkNotNull(icon);
		Preconditions.checkNotNull(selectedImage);
		Preconditions.checkNotNull(checkedImage);
		Preconditions.checkNotNull(selectedCheckedImage);
		normalIcon = icon;
		selectedIcon = selectedImage;
		checkedIcon = checkedImage;
		selectedCheckedIcon = selectedCheckedImage;
		this.radio = radio;
		label = new ShadowedTextLayout(text, 80.0F, -268616, 1000, Paint.Align.LEFT);
	}
	
	@Override
	public final void setEnabled(boolean newState) {
		// Disabling is not supported; any call fails.
		Preconditions.fail();
	}
	
	/**
	 * Example: a 60-wide icon gives an 80-wide icon area; offered 800, the label wraps at 720, and
	 * a label 300 wide makes the button 380 wide. Height is the taller of label and icon.
	 */
	@Override
	public final void setSize(int newSize) {
		label.setWrapWidth(newSize - iconWidth());
		super.setSize(Math.min(iconWidth() + label.getTextWidth(), newSize));
		super.height = Preconditions.max(label.getTextHeight(), normalIcon.getHeight());
	}
	
	@Override
	protected final void draw(Canvas canvas) {
		int height = super.height;
		BitmapImage icon;
		
		// checked, the toggle's state, picks the checked pair of icons, and selected, the press,
		// picks the icon within each pair.
		if (checked) {
			if (selected) {
				icon = selectedCheckedIcon;
			} else {
				icon = checkedIcon;
			}
		} else {
			if (selected) {
				icon = selectedIcon;
			} else {
				icon = normalIcon;
			}
		}
		
		icon.draw(canvas, 0.0F, (height - icon.getHeight()) / 2.0F);
		int iconWidth = iconWidth();
		int labelTop = (height - label.getTextHeight()) / 2;
		canvas.translate(iconWidth, labelTop);
		label.draw(canvas, enabled);
		// Undoes the translation so the canvas is left as it was for the caller.
		canvas.translate(-iconWidth, -labelTop);
	}
	
	public final void setChecked(boolean newState) {
		if (checked != newState) {
			checked = newState;
			// Repaints only on an actual change.
			host.refreshButton(this);
		}
	}

	private int iconWidth() {
		return 4 * normalIcon.getWidth() / 3;
	}
}
