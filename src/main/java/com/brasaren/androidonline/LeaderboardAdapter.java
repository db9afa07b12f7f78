/*
 * Draws each leaderboard entry as one text row: a rank from Utils.nextIndex, then the name with
 * its rating, with the row at the clamped ownIndex in a different colour from the rest.
 */
package com.brasaren.androidonline;

import android.view.View;

final class LeaderboardAdapter extends ListAdapterBase {

    /**
     * The player's own position as set by LeaderboardPage from the answer, or -1 when there is
     * none.
     */
    int ownIndex;

    private LeaderboardPage owner;

    LeaderboardAdapter(LeaderboardPage owner) {
        this.owner = owner;
    }

    @Override
    protected final View getView(int index, View convertView) {
        TextLabelView labelView = (TextLabelView) convertView;
        if (labelView == null) {
            // A new label is made only when no row is given for reuse.
            labelView = new TextLabelView(owner, 64);
        }
        PlayerRef player = (PlayerRef) getItem(index);
        labelView.text = Utils.nextIndex(index, super.items, ownIndex) + "    " +
                TextFormatter.appendRating(player.name, player.rating);
        labelView.setTextColor(index == Utils.clampIndex(super.items, ownIndex) ? 0xFFF6B837 : 0xFFFBE6B8);
        return labelView;
    }

}
