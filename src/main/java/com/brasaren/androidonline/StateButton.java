package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class StateButton extends ActionButton {
	private final BitmapImage disabledIcon;
	private final BitmapImage normalIcon;
	public boolean selected2;
	private final ShadowedTextLayout label;
	private final BitmapImage selectedIcon;
	final boolean enabled2;
	private final BitmapImage selectedDisabledIcon;
	
	public StateButton(BaseView host, Runnable callback, String text, BitmapImage icon, 
			BitmapImage selectedIcon2, BitmapImage disabledIcon2, 
			BitmapImage selectedDisabledIcon2, boolean enabled2) {
		super(host, callback);
		Preconditions.checkNotNull(host);
		Preconditions.checkNotNull(text);
		Preconditions.checkNotNull(icon);
		Preconditions.checkNotNull(selectedIcon2);
		Preconditions.checkNotNull(disabledIcon2);
		Preconditions.checkNotNull(selectedDisabledIcon2);
		normalIcon = icon;
		selectedIcon = selectedIcon2;
		disabledIcon = disabledIcon2;
		selectedDisabledIcon = selectedDisabledIcon2;
		this.enabled2 = enabled2;
		label = new ShadowedTextLayout(text, 80.0F, -268616, 1000, Paint.Align.LEFT);
	}
	
	@Override
	public final void setEnabled(boolean newState) {
		// The enabled state is fixed at construction; any call here fails.
		Preconditions.fail();
	}
	
	@Override
	public final void setSize(int newSize) {
		// The label wraps in the space left after the icon column.
		label.setWrapWidth(newSize - iconWidth());
		super.setSize(Math.min(iconWidth() + label.getTextWidth(), newSize));
		// The height is the taller of the wrapped label and the icon, so both can be centred
		// vertically.
		super.margin = Preconditions.max(label.getTextHeight(), normalIcon.getHeight());
	}
	
	@Override
	protected final void draw(Canvas canvas) {
		int margin = super.margin;
		BitmapImage icon;
		
		// selected2, the toggle's checked state, picks the checked pair of icons (held as the
		// disabled ones), and selected, the press, picks the icon within each pair.
		if (selected2) {
			if (selected) {
				icon = selectedDisabledIcon;
			} else {
				icon = disabledIcon;
			}
		} else {
			if (selected) {
				icon = selectedIcon;
			} else {
				icon = normalIcon;
			}
		}
		
		icon.draw(canvas, 0.0F, (margin - icon.getHeight()) / 2.0F);
		int iconWidth = iconWidth();
		int adjustedMargin = (margin - label.getTextHeight()) / 2;
		// The translation is undone after drawing so later drawing on the canvas is not shifted.
		canvas.translate(iconWidth, adjustedMargin);
		label.draw(canvas, enabled);
		canvas.translate(-iconWidth, -adjustedMargin);
	}
	
	public final void setSelected(boolean newSelection) {
		if (selected2 != newSelection) {
			selected2 = newSelection;
			host.refreshButton(this);
		}
	}

	private int iconWidth() {
		// The icon column is a third wider than the icon. Example: a 90-pixel icon gives 120.
		return 4 * normalIcon.getWidth() / 3;
	}
}
