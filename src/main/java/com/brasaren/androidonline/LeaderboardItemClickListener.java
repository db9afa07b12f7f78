/*
 * Opens the profile of a tapped leaderboard player. It gives PROFILE a ProfileNavigation with the
 * name, the selected variant and LEADERBOARD as the back screen, and saves the list's scroll
 * position as the LEADERBOARD state. Both states are stored before setView, so the screens built
 * later can find them.
 */
package com.brasaren.androidonline;

import android.view.View;
import android.widget.AdapterView;

final class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {

    private LeaderboardPage owner;

    LeaderboardItemClickListener(LeaderboardPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions at or past the adapter's count have no player and are ignored.
        if (position < owner.adapter.getCount()) {
            final OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
            PlayerRef player = (PlayerRef) owner.adapter.getItem(position);
            Preconditions.checkNotNull(player);
            ProfileNavigation state = new ProfileNavigation(player.name,
                    (GameVariant) ((EnumSelector) owner.filterSpinner.widget).getSelectedValue(),
                    Screen.LEADERBOARD, null);
            game.setViewState(Screen.PROFILE, state);
            // The same kind of value LeaderboardPage takes as pendingScroll, so the list can come
            // back at this position.
            game.setViewState(Screen.LEADERBOARD, new ListViewTarget(owner.listView));
            game.setView(Screen.PROFILE);
        }
    }

}
