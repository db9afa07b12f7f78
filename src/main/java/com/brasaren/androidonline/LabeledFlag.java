package com.brasaren.androidonline;

public final class LabeledFlag {
	/**
	 * An immutable pair of a flag and the text shown with it.
	 */
	public final boolean own;
	public final String label;
	
	public LabeledFlag(boolean isOwn, String description) {
		own = isOwn;
		label = description;
	}
}
