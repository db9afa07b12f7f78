/*
 * When run, marks the rate prompt answered in the owner activity's config, then opens AdConfig's
 * market URL there.
 */
package com.brasaren.androidonline;

final class RateAndOpenRunnable implements Runnable {
	private ActionView owner;

	RateAndOpenRunnable(ActionView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((DialogActivity) owner.getContext()).config.markPromptAnswered(Event.RATE);
		((DialogActivity) owner.getContext()).openUrl(AdConfig.getMarketUrl());
	}
}
