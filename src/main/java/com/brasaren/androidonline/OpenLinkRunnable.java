/*
 * When run, asks the owner view's DialogActivity to open the market URL supplied by AdConfig.
 */
package com.brasaren.androidonline;

final class OpenLinkRunnable implements Runnable {
	private ActionView owner;

	OpenLinkRunnable(ActionView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((DialogActivity) owner.getContext()).openUrl(AdConfig.getMarketUrl());
	}
}
