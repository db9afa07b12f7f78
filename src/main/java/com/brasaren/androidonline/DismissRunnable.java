package com.brasaren.androidonline;

final class DismissRunnable implements Runnable {
	private DialogLayout dialog;

	DismissRunnable(DialogLayout dialogLayout) {
		dialog = dialogLayout;
	}

	@Override
	public final void run() {
		DialogLayout dismissDialog = dialog;
		// The returned result is ignored; without a handler this does nothing.
		dismissDialog.handleBack();
	}
}
