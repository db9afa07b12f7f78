/*
 * Shows the ranking for the game variant chosen in a selector. The constructor builds the
 * selector, list and status label, marks variants from the player's own profile (requesting it
 * first when not loaded), and calls refresh. refresh uses the cached leaderboard when it matches
 * the selected variant; otherwise it clears the list, sets a status text and sends a
 * LeaderboardQuery, whose answer reaches onEvent as NETWORK_LEADERBOARD_CHANGED. applyLeaderboard
 * fills the adapter, the status label and the scroll position.
 */
package com.brasaren.androidonline;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class LeaderboardPage extends DialogLayout implements GameEventListener {

    final WidgetView filterSpinner;
    final BoardListView listView;
    private final WidgetView statusView;

    /**
     * Saved scroll state from an earlier visit, used once by the first real leaderboard shown, and
     * dropped when the variant changes.
     */
    ListViewTarget pendingScroll;
    final LeaderboardAdapter adapter = new LeaderboardAdapter(this);

    public LeaderboardPage(DialogActivity context, ListViewTarget pendingScroll) {
        super(context, new ScreenNavigator(Screen.MAIN_MENU));
        this.pendingScroll = pendingScroll;

        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        addMessage(game.getString(2590));
        filterSpinner = addChoiceSection(Spacing.TOP, game.variant);
        listView = addAdapterView(Spacing.UNRELATED, adapter);
        statusView = createStatusLabel();
        // The row holds only the status label, as no extra buttons are passed.
        addButtonRow(statusView, Collections.emptyList());

        ((EnumSelector) filterSpinner.widget).changeListener = new FilterSelectionRunnable(this);
        listView.setOnItemClickListener(new LeaderboardItemClickListener(this));
        String playerName = game.getPlayerName();
        if (Utils.isRealUser(playerName)) {
            ProfileA myProfile = game.getPlayerByName(playerName);
            if (myProfile == null) {
                // The profile arrives later as NETWORK_PROFILE_CHANGED, and onEvent then marks the
                // variants.
                game.sendProfileRequest(playerName);
            } else {
                applyFilters(myProfile);
            }
        } else {
            ((EnumSelector) filterSpinner.widget).updateSelection(EnumSet.noneOf(GameVariant.class));
        }
        refresh();
    }

    @Override
    public final void onEvent(ChangeSet changes) {
        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        if (changes.hasAnyFlag(ChangeType.NETWORK_LEADERBOARD_CHANGED)) {
            LeaderboardAnswer leaderboard = game.getLeaderboard();
            // An answer for another variant is ignored, for example a reply to an earlier query
            // that arrives after the user switched.
            if (leaderboard != null && leaderboard.variant == ((EnumSelector) filterSpinner.widget).getSelectedValue()) {
                applyLeaderboard(leaderboard);
            }
        }
        // Not an else: one change set can carry both a leaderboard and a profile update.
        if (changes.hasAnyFlag(ChangeType.NETWORK_PROFILE_CHANGED)) {
            ProfileA myProfile = game.getPlayerByName(game.getPlayerName());
            if (myProfile != null) {
                applyFilters(myProfile);
            }
        }
    }

    private void applyLeaderboard(LeaderboardAnswer leaderboard) {
        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        List list = adapter.items;
        GameVariant filter = (GameVariant) ((EnumSelector) filterSpinner.widget).getSelectedValue();
        list.clear();
        String labelText;
        // With no variant selected the list is emptied, the status text is null and ownIndex is
        // left as it was.
        if (filter == null) {
            labelText = null;
        } else if (leaderboard == null || leaderboard.variant != filter) {
            adapter.ownIndex = -1;
            labelText = game.getString(502, 0);
        } else {
            list.addAll(leaderboard.entries);
            // Stored as given; the adapter clamps it against the list when drawing.
            adapter.ownIndex = leaderboard.position;
            labelText = game.getString(502, leaderboard.total);
        }
        adapter.notifyDataSetChanged();
        // A null leaderboard causes no scrolling, so pendingScroll waits for real data.
        if (leaderboard != null) {
            if (pendingScroll == null) {
                if (adapter.ownIndex >= 0) {
                    // keep a few rows above the own entry visible
                    int index = Utils.clampIndex(list, adapter.ownIndex);
                    // For example, own index 10 selects row 6, while index 2 gives max(-2, 0) = 0.
                    listView.setSelection(Math.max(index - 4, 0));
                }
            } else {
                pendingScroll.scrollState.restore(listView);
                // Cleared so later refreshes scroll to the own entry instead.
                pendingScroll = null;
            }
        }
        ((LabelWidget) statusView.widget).setText(labelText);
    }

    final void refresh() {
        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        GameVariant filter = (GameVariant) ((EnumSelector) filterSpinner.widget).getSelectedValue();
        LeaderboardAnswer leaderboard = game.getLeaderboard();
        if (leaderboard != null && leaderboard.variant == filter) {
            applyLeaderboard(leaderboard);
        } else {
            // Clears the list first; the status text set below then replaces the one
            // applyLeaderboard wrote.
            applyLeaderboard(null);
            // With no variant selected nothing is requested and the status stays null.
            if (filter != null) {
                ((LabelWidget) statusView.widget).setText(game.getString(500));
                NetworkManager session = game.session;
                // A query is only allowed on a connected session.
                Preconditions.check(session.isConnected());
                Preconditions.checkNotNull(filter);
                LeaderboardQuery request = new LeaderboardQuery();
                request.variant = filter;
                session.sendMessage(request);
            }
        }
    }

    /**
     * Highlights, among the variants offered, those whose statistics entry has rated false;
     * duplicates collapse in the EnumSet.
     */
    private void applyFilters(ProfileA myProfile) {
        Set filters = EnumSet.noneOf(GameVariant.class);
        for (MatchParams entry : myProfile.statistics) {
            if (!entry.rated) {
                filters.add(entry.variant);
            }
        }
        ((EnumSelector) filterSpinner.widget).updateSelection(filters);
    }

}
