package com.brasaren.androidonline;

import android.view.View;
import android.widget.AdapterView;

// Opens the clicked completed game on its own board, with the profile screen
// set up to come back to.
final class CompletedGameClickListener implements AdapterView.OnItemClickListener {
	private CompletedGamesFragment owner;
	CompletedGameClickListener(CompletedGamesFragment profileView) { owner = profileView; }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OnlineGameManipulator config = (OnlineGameManipulator)owner.getGame();
		// Clicks are ignored while chatLog is set, and on the summary row, which has view type 0.
		if(config.chatLog != null || owner.adapter.getItemViewType(position) != 1) return;
		String name = owner.profileRequest.name;
		config.setViewState(Screen.PROFILE, new ProfileNavigation(name,
			(GameVariant)((EnumSelector)owner.filterSpinner.widget).getSelectedValue(),
			owner.profileRequest.backScreen, owner.listView));
		GameHeader game = (GameHeader)owner.adapter.getItem(position);
		config.selectCompletedGame(game);
		// True when the profile player is black, false when they are white, and
		// otherwise decided by whether the variant is standard.
		boolean flipped = name.equals(game.blackName)? true :
			name.equals(game.whiteName) ? false : !Board.isStandard(game.variant);
		config.setViewState(Screen.COMPLETED_GAME_BOARD, new BooleanRow(flipped));
		config.setView(Screen.COMPLETED_GAME_BOARD);
	}
}
