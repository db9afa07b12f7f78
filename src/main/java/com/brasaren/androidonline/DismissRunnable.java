/*
 * Runnable that forwards a press to the dialog layout's back handling.
 */
package com.brasaren.androidonline;

final class DismissRunnable implements Runnable {
	private DialogLayout dialog;

	DismissRunnable(DialogLayout dialogLayout) {
		dialog = dialogLayout;
	}

	@Override
	public final void run() {
		dialog.handleBack();
	}
}
