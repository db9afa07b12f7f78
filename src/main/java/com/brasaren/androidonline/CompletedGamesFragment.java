package com.brasaren.androidonline;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

// A dialog showing the list of completed games for some player.
public final class CompletedGamesFragment extends DialogLayout
	implements GameEventListener {
	/**
	 * The request is kept for its name, filter and scrollState; the filter only seeds the first
	 * selection in bindGames.
	 */
	final ProfileNavigation profileRequest;
	/**
	 * Set while a CompletedGamesListQ is outstanding so scrolling sends at most one, cleared
	 * when the completed games list changes.
	 */
	private boolean requestPending = false;
	ProfileA profile;	// null until available
	final WidgetView filterSpinner;
	final BoardListView listView;
	private final WidgetView statusView;
	final CompletedGamesAdapter adapter = new CompletedGamesAdapter(this);
	
	// The initial filter option can be passed via the profileRequest parameter, available
	// later on its filter field. A profileRequest.name that is not a real user turns this
	// dialog into a stub containing just the title message set here.
	public CompletedGamesFragment(DialogActivity context, ProfileNavigation req) {
		super(context, new ScreenNavigator(req.backScreen));
		// This runs after super has already read req.backScreen, so a null req fails there first.
		Preconditions.checkNotNull(req);
		OnlineGameManipulator config = (OnlineGameManipulator)getGame();
		profileRequest = req;
		addMessage(config.getString(2700, req.name));
		if(!Utils.isRealUser(req.name)) {
			filterSpinner = null;
			listView = null;
			statusView = null;
			return;
		}
		filterSpinner = addChoiceSection(Spacing.TOP, null);
		((EnumSelector)filterSpinner.widget).setOptions(
			EnumSet.<GameVariant>noneOf(GameVariant.class));
		// Slot 0 is the summary row, so the adapter always holds one item before any game.
		adapter.items.add(null);
		listView = addAdapterView(Spacing.UNRELATED, adapter);
		listView.setOnScrollListener(new CompletedGamesScrollListener(this));
		listView.setOnItemClickListener(new CompletedGameClickListener(this));
		statusView = createStatusLabel();
		addButtonRow(statusView, Collections.<WidgetView>emptyList());
		// A missing profile is asked for by name; onEvent binds the games once
		// NETWORK_PROFILE_CHANGED arrives.
		profile = config.getPlayerByName(req.name);
		if(profile == null) {
			((LabelWidget)statusView.widget).setText(config.getString(500));
			config.sendProfileRequest(req.name);
		} else {
			bindGames();
		}
		// Scrolls the list back to where it was when the profile was left for a game.
		req.scrollState.restore(listView);
	}

	// Picks up the profile once it arrives and refreshes the list when the
	// completed games change.
	@Override
	public void onEvent(ChangeSet changeSet) {
		OnlineGameManipulator config = (OnlineGameManipulator)getGame();
		// Only the first arrival of the profile binds; later profile changes leave the options as
		// they are.
		if(changeSet.hasAnyFlag(ChangeType.NETWORK_PROFILE_CHANGED) && profile == null) {
			profile = config.getPlayerByName(profileRequest.name);
			if(profile != null) bindGames();
		}
		if(changeSet.hasAnyFlag(ChangeType.NETWORK_COMPLETED_GAMES_LIST_CHANGED) && profile != null) {
			requestPending = false;
			refreshList();
		}
	}

	private void bindGames() {
		EnumSelector sel = (EnumSelector)filterSpinner.widget;
		// The listener is detached while options and selection are rebuilt, so those changes do
		// not each trigger a refresh; it is attached again only at the end.
		sel.changeListener = null;
		updateStatus();
		// Every variant with statistics becomes an option; the unrated ones are
		// passed on separately.
		Set<GameVariant> vars = EnumSet.noneOf(GameVariant.class);
		Set<GameVariant> unrated = EnumSet.noneOf(GameVariant.class);
		for(MatchParams m : profile.statistics) {
			vars.add(m.variant);
			if(!m.rated) unrated.add(m.variant);
		}
		sel.setOptions(vars);
		sel.updateSelection(unrated);
		sel.selectByValue(profileRequest.filter);
		// Falls back to the first option when the requested filter is not among the variants with
		// statistics.
		if(sel.getSelectedValue() == null && !sel.items.isEmpty())
			sel.selectByValue(sel.items.get(0).value);
		refreshList();
		sel.changeListener = new RefreshSelectionTask(this);
	}

	// Rebuilds the list from the cached games of the selected variant, requesting
	// more from the server when none are cached yet.
	final void refreshList() {
		OnlineGameManipulator config = (OnlineGameManipulator)getGame();
		// Clearing and re-adding the null summary keeps position 0 reserved on every refresh.
		adapter.items.clear();
		adapter.items.add(null);
		GameVariant var = (GameVariant)((EnumSelector)filterSpinner.widget).getSelectedValue();
		if(var != null && profile != null) {
			if(countCompletedGames() == 0)
				updateStatus();
			else {
				List<GameHeader> cached = config.session.completedGames.take(
					profileRequest.name, var, profile.maxGamePk);
				if(cached == null)
					loadMore();
				else {
					// The cached list is added in reverse order, so its last element is shown
					// first.
					for(int i=cached.size()-1;i>=0;i--)
						adapter.items.add(cached.get(i));
					updateStatus();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	// Requests some more history.
	final void loadMore() {
		// Ignored while a request is outstanding; the flag is cleared only by the next list change
		// event.
		if(!requestPending) {
			OnlineGameManipulator config = (OnlineGameManipulator)getGame();
			requestPending = true;
			Preconditions.check(countCompletedGames() > 0);
			String name = profileRequest.name;
			GameVariant var = (GameVariant)((EnumSelector)filterSpinner.widget).getSelectedValue();
			int pk = profile.maxGamePk;
			NetworkManager session = config.session;
			Preconditions.check(session.isConnected());
			Preconditions.checkNotNull(var);
			Preconditions.check(Utils.isRealUser(name));
			Preconditions.check(pk >= 0);
			List<GameHeader> cached = session.completedGames.take(name, var, pk);
			// Continue below the games that are already cached.
			if(cached != null)
				pk = cached.get(0).gameId-1;
			Preconditions.check(pk >= 0);
			CompletedGamesListQ request = new CompletedGamesListQ();
			request.login = name;
			request.variant = var;
			request.maxGamePk = pk;
			session.sendMessage(request);
			((LabelWidget)statusView.widget).setText(config.getString(500));
		}
	}

	// Sets the status line: the total game count, or nothing while
	// that count is unknown.
	private void updateStatus() {
		OnlineGameManipulator config = (OnlineGameManipulator)getGame();
		int total = countCompletedGames();
		if(total < 0)
			((LabelWidget)statusView.widget).setText(null);
		else
			((LabelWidget)statusView.widget).setText(config.getString(502, total));
	}

	// The total game count for the selected variant. Returns -1 when that
	// number is not known since some necessary data is not yet available.
	final int countCompletedGames() {
		GameVariant var = (GameVariant)((EnumSelector)filterSpinner.widget).getSelectedValue();
		// -1 means unknown, and callers compare against it, so it must stay negative.
		if(var == null || profile == null) return -1;
		MatchParams stats = Utils.findEntry(profile.statistics, var);
		Preconditions.checkNotNull(stats);
		// The entry's three game counts add up to the completed games: 2, 10 and 3 give 15.
		return stats.draws + (stats.wins + stats.losses);
	}
}
