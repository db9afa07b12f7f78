/*
 * Stores an ActivityAction and, when run, calls it with the owner view's context, which must be a
 * DialogActivity or the cast throws.
 */
package com.brasaren.androidonline;

final class ActionRunnable implements Runnable {
	private ActionView owner;
	private ActivityAction callback;

	ActionRunnable(ActionView owner, ActivityAction callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onAction((DialogActivity) owner.getContext());
	}
}
