package com.brasaren.androidonline;

public final class LabeledFlag {
	/**
	 * A chat message: whether it is the local player's own, and its text.
	 */
	public final boolean own;
	public final String label;
	
	public LabeledFlag(boolean isOwn, String description) {
		own = isOwn;
		label = description;
	}
}
