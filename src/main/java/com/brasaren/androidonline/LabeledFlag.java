package com.brasaren.androidonline;

public final class LabeledFlag {
	/**
	 * An immutable pair of a flag and the text shown with it.
	 */
	public final boolean enabled;
	public final String label;
	
	public LabeledFlag(boolean checked, String description) {
		enabled = checked;
		label = description;
	}
}
