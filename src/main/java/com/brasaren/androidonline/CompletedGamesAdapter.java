/*
 * getView builds one of two view kinds: row 0 is a TextView whose text is assembled from the
 * owner's profile and the statistics entry for the variant chosen in the filter spinner, and every
 * later row is a CompletedGameRowView bound to the GameHeader at that position. A given existing
 * view is reused instead of creating a new one. Only game rows are enabled, so row 0 cannot be
 * clicked.
 */
package com.brasaren.androidonline;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

// Used by the list of completed games. Position 0 is a summary of the player's
// statistics for the selected variant, the other positions are games.
final class CompletedGamesAdapter extends ListAdapterBase {
	private CompletedGamesFragment owner;
	CompletedGamesAdapter(CompletedGamesFragment profileView) { owner = profileView; }

	@Override protected View getView(int position, View existingView) {
		View view;
		if(position == 0) {
			if(existingView == null)
				view = WireCodec.createTextView(owner.getContext());
			else
				view = existingView;
			TextView summaryView = (TextView)view;
			OnlineGameManipulator config = (OnlineGameManipulator)owner.getGame();
			float scale = owner.getScale();
			GameVariant var = (GameVariant)((EnumSelector)owner.filterSpinner.widget).getSelectedValue();
			StringBuilder txt = new StringBuilder();
			// Without a profile yet the summary text stays empty but still gets its padding and
			// size.
			if(owner.profile != null) {
				txt.append(config.getString(2701,
					TextFormatter.formatDate(config.getLocalizedTable(), owner.profile.lastSeen)));
				MatchParams stats = Utils.findEntry(owner.profile.statistics, var);
				if(stats != null) {
					// Rated statistics use message 2703 and unrated ones 2702, both filled with
					// the rating.
					txt.append('\n').append(config.getString(stats.rated ? 2703 : 2702,
						stats.rating));
					txt.append('\n').append(config.getString(2704, stats.wins));
					txt.append('\n').append(config.getString(2705,
						stats.draws));
					txt.append('\n').append(config.getString(2706,
						stats.losses));
				}
			}
			int pad = (int)(20.0F*scale);
			int bottom = (int)(40.0F*scale);
			summaryView.setPadding(pad, 0, pad, bottom);
			summaryView.setText(txt.toString());
			summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 64.0F*scale);
		} else {
			if(existingView == null)
				view = new CompletedGameRowView(owner);
			else
				view = existingView;
			CompletedGameRowView rowView = (CompletedGameRowView)view;
			rowView.bind((GameVariant)((EnumSelector)owner.filterSpinner.widget).getSelectedValue(),
				(GameHeader)getItem(position), position);
		}
		return view;
	}

	/**
	 * Type 0 is the summary and type 1 a game row; the click listener acts only on type 1.
	 */
	@Override public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

  @Override public int getViewTypeCount() { return 2; }
	@Override public boolean isEnabled(int position) { return getItemViewType(position) == 1; }
}
