package com.brasaren.androidonline;

/**
 * Like ActionRunnable, but records a RATE event before running the callback.
 */
final class RateThenActionRunnable implements Runnable {
	private ActionView owner;
	private ActivityAction callback;

	RateThenActionRunnable(ActionView owner, ActivityAction callback) {
		this.owner = owner;
		this.callback = callback;
	}

	/**
	 * The prompt is marked answered before the callback, which may switch screens.
	 */
	@Override
	public final void run() {
		((DialogActivity) owner.getContext()).config.markPromptAnswered(Event.RATE);
		callback.onAction((DialogActivity) owner.getContext());
	}
}
