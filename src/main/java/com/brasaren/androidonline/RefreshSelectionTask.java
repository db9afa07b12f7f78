package com.brasaren.androidonline;

// Runs when the variant filter selection changes; reloads the list and
// scrolls back to the top.
final class RefreshSelectionTask implements Runnable {
	private CompletedGamesFragment owner;
	RefreshSelectionTask(CompletedGamesFragment o) { owner = o; }
	@Override
	public void run() {
		owner.refreshList();
		// Selection 0 is the summary row, so the list returns to the top.
		owner.listView.setSelection(0);
	}
}
