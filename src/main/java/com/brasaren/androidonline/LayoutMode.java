/*
 * Integer constants naming the three layout modes, 1 to 3, passed to
 * DialogActivity.setContentScreen.
 */
package com.brasaren.androidonline;

public final class LayoutMode {
	public static final int FULL_SCREEN = 1;
	public static final int DIALOG = 2;
	public static final int WIDE_DIALOG = 3;

	private static final int[] MODES = {
		FULL_SCREEN, DIALOG, WIDE_DIALOG
	};
	
	protected LayoutMode() {
	}
}
