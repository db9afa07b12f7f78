package com.brasaren.androidonline;

import android.widget.AbsListView;

// Requests more games when the end of the list gets onscreen and not all
// games of the selected variant are loaded yet.
final class CompletedGamesScrollListener implements AbsListView.OnScrollListener {
	private CompletedGamesFragment owner;
	CompletedGamesScrollListener(CompletedGamesFragment profileView) { owner = profileView; }
  @Override
  public void onScrollStateChanged(AbsListView v, int scrollState) {}
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int last = owner.adapter.items.size()-1;
		// last > 0 skips the case where only the summary row is present, so an empty list does not
		// request on its own.
		if(firstVisibleItem+visibleItemCount >= totalItemCount && last > 0) {
			int max = owner.countCompletedGames();
			// last counts loaded games without the summary, so loading stops once it reaches the
			// total; a total of -1 also stops here.
			if(last >= max) return;
			owner.loadMore();
		}
	}
}
