package com.brasaren.androidonline;

import java.util.Collections;
import java.util.List;

/**
 * Displays players registered on the server.
 */
public final class PlayersView extends DialogLayout implements GameEventListener {
    final PlayerAdapter playersAdapter = new PlayerAdapter(this);

    final PendingRequest searchResult;
    boolean pendingSearch;

    private final ScheduledTask requestDaemon = new PlayersRequestDaemon(this, "Daemon PlayersView postponedRequestPlayersDaemon",
            1000, ScheduleMode.ALWAYS_DELAYED);

    private final InputField searchField;
    private final WidgetView statusView;

    /**
     * A null savedState starts an empty search; otherwise the earlier results, search text and count
     * are restored without a new request.
     */
    public PlayersView(DialogActivity context, ListRow savedState) {
        super(context, new ScreenNavigator(Screen.MAIN_MENU));
        // The delayed request task starts before the search field exists, and onClose stops it.
        requestDaemon.start();
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        addMessage(config.getString(3122));
        searchField = addRowWithAction(Spacing.TOP, config.getString(3123), new PlayersBackAction(this));

        BoardListView view = addAdapterView(Spacing.UNRELATED, playersAdapter);
        statusView = createStatusLabel();
        addButtonRow(statusView, Collections.<WidgetView>emptyList());

        if (savedState == null) {
            searchResult = new PendingRequest();
            refreshList();
        } else {
            searchResult = savedState.searchResult;
            searchField.setText(searchResult.filter);
            playersAdapter.items.addAll(searchResult.players);
            ((LabelWidget) statusView.widget).setText(config.getString(502, searchResult.total));
            playersAdapter.notifyDataSetChanged();
            savedState.scrollState.restore(view);
        }

        searchField.addTextChangedListener(new PlayersSearchWatcher(this));
        view.setOnScrollListener(new InfiniteScrollListener(this));
        view.setOnItemClickListener(new PlayerClickListener(this, view));
    }

    @Override
    public void onEvent(ChangeSet changeSet) {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        String currentText = currentSearchText();
        FilteredPlayersAnswer chunk = changeSet.filteredPlayers;
        // Answers are taken only while a search is pending and the current text is valid.
        if (chunk == null || !pendingSearch) {
            return;
        }
        if (!isSearchValid()) {
            return;
        }
        // An answer for other text is stale, so the current text is requested again unless a query
        // is pending.
        if (!currentText.equals(chunk.filter)) {
            if (config.hasPendingQuery()) {
                return;
            }
            sendSearch(false);
            return;
        }
        boolean listUpdated;
        PendingRequest currentResult = searchResult;
        // A chunk with an afterName extends the list only when it matches the stored filter
        // and maxPlayerPk.
        if (chunk.afterName != null && chunk.filter.equals(currentResult.filter) && currentResult.maxPlayerPk == chunk.maxPlayerPk) {
            // A continuation chunk must start right after the last name already loaded.
            Preconditions.check(chunk.afterName.equals(currentResult.players.get(currentResult.players.size() - 1)));
            currentResult.players.addAll(chunk.players);
            // The loaded names must never exceed the total count reported by the server.
            Preconditions.check(currentResult.players.size() <= currentResult.total);
            listUpdated = true;
        } else if (chunk.afterName != null) {
            listUpdated = false;
        } else {
            // A chunk without an afterName starts a new result: its filter, maxPlayerPk and total
            // replace the stored ones.
            currentResult.clear();
            currentResult.filter = chunk.filter;
            currentResult.maxPlayerPk = chunk.maxPlayerPk;
            currentResult.total = chunk.total;
            currentResult.players.addAll(chunk.players);
            Preconditions.check(currentResult.players.size() <= currentResult.total);
            listUpdated = true;
        }
        if (listUpdated) {
            List items = playersAdapter.items;
            items.clear();
            items.addAll(searchResult.players);
            pendingSearch = false;
            ((LabelWidget) statusView.widget).setText(config.getString(502, searchResult.total));
            playersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClose() {
        requestDaemon.stop();
        super.onClose();
    }

    /**
     * Invalid text clears the list and shows a count of 0 without sending a request; valid text
     * marks the search pending and triggers the delayed task.
     */
    void refreshList() {
        if (!isSearchValid()) {
            pendingSearch = false;
            OnlineGameManipulator config = (OnlineGameManipulator) getGame();
            searchResult.clear();
            playersAdapter.items.clear();
            playersAdapter.notifyDataSetChanged();
            ((LabelWidget) statusView.widget).setText(config.getString(502, 0));
        } else {
            markSearchPending();
            requestDaemon.trigger();
        }
    }

    private String currentSearchText() {
        return searchField.getText().toString().toLowerCase();
    }

    final void markSearchPending() {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        pendingSearch = true;
        ((LabelWidget) statusView.widget).setText(config.getString(500));
    }

    /**
     * Valid text is at most 14 characters long and passes the character class check.
     */
    private boolean isSearchValid() {
        String searchText = currentSearchText();
        return searchText.length() <= 14 &&
                Preconditions.matchesCharClasses(searchText, true, true, true);
    }

    /**
     * For the same text, nextPage asks for the page after the last name loaded, so players
     * must not be empty; otherwise the pending flag is cleared and the count is shown again. New
     * text asks from the start.
     */
    void sendSearch(boolean nextPage) {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        String filter = currentSearchText();
        PendingRequest currentRequest = searchResult;
        if (filter.equals(currentRequest.filter)) {
            if (nextPage) {
                config.sendPlayerSearch(filter, currentRequest.maxPlayerPk, (String) currentRequest.players.get(currentRequest.players.size() - 1));
                return;
            }
            pendingSearch = false;
            ((LabelWidget) statusView.widget).setText(config.getString(502, currentRequest.total));
        } else {
            config.sendPlayerSearch(filter, 0, null);
        }
    }
}
