/*
 * Maps layout units to screen pixels through an origin and a scale that starts at 1. Lays Android
 * views out at the mapped positions and sizes.
 */
package com.brasaren.androidonline;

import android.view.View;

public final class ViewBounds {
	public float originX;
	public float originY;
	public int height;
	public int width;
	public float scale;
	
	public ViewBounds() {
		super();
		scale = 1.0F;
	}
	
	/**
	 * Example: origin 10 and scale 0.5 map 100 to 60.
	 */
	public final float scaleX(int px) {
		return originX + px * scale;
	}
	
	public final float scaleY(int py) {
		return originY + py * scale;
	}
	
	public final void layoutView(View view, int xPx, int yPx, int widthPx, int heightPx) {
		int layoutLeft = Math.round(scaleX(xPx));
		int layoutTop = Math.round(scaleY(yPx));
		int scaledWidth = Math.round(widthPx * scale);
		int scaledHeight = Math.round(heightPx * scale);
		// Exact measure specs before layout fix the view at its scaled size.
		view.measure(View.MeasureSpec.makeMeasureSpec(scaledWidth, View.MeasureSpec.EXACTLY), 
			View.MeasureSpec.makeMeasureSpec(scaledHeight, View.MeasureSpec.EXACTLY));
		view.layout(layoutLeft, layoutTop, scaledWidth + layoutLeft, scaledHeight + layoutTop);
	}
}
