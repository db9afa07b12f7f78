package com.brasaren.androidonline;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

// Used by the list of completed games. Position 0 is a summary of the player's
// statistics for the selected variant, the other positions are games.
final class CompletedGamesAdapter extends ListAdapterBase {
	private CompletedGamesFragment owner;
	CompletedGamesAdapter(CompletedGamesFragment o) { owner = o; }

	@Override protected View getView(int position, View existingView) {
		View r;
		// Position 0 is always the summary text view; the view type keeps recycled views of the
		// two kinds apart.
		if(position == 0) {
			if(existingView == null)
				r = WireCodec.createTextView(owner.getContext());
			else
				r = existingView;
			TextView buf = (TextView)r;
			OnlineGameManipulator q = (OnlineGameManipulator)owner.getGame();
			float scale = owner.getScale();
			GameVariant var = (GameVariant)((EnumSelector)owner.filterSpinner.widget).getSelectedValue();
			StringBuilder txt = new StringBuilder();
			if(owner.gameList != null) {
				txt.append(q.getString(2701,
					TextFormatter.formatDate(q.getLocalizedTable(), owner.gameList.lastSeen)));
				MatchParams rec = Utils.findEntry(owner.gameList.statistics, var);
				if(rec != null) {
					// The variant's statistics are shown only when an entry exists; without it
					// only the last seen date is shown.
					txt.append('\n').append(q.getString(rec.rated ? 2703 : 2702,
						rec.maxRating));
					txt.append('\n').append(q.getString(2704, rec.timeLimit));
					txt.append('\n').append(q.getString(2705,
						rec.bonus));
					txt.append('\n').append(q.getString(2706,
						rec.minRating));
				}
			}
			int pad = (int)(20.0F*scale);
			int bottom = (int)(40.0F*scale);
			buf.setPadding(pad, 0, pad, bottom);
			buf.setText(txt.toString());
			buf.setTextSize(TypedValue.COMPLEX_UNIT_PX, 64.0F*scale);
		} else {
			if(existingView == null)
				r = new CompletedGameRowView(owner);
			else
				r = existingView;
			CompletedGameRowView buf = (CompletedGameRowView)r;
			buf.bind((GameVariant)((EnumSelector)owner.filterSpinner.widget).getSelectedValue(),
				(GameInfo2)getItem(position), position);
		}
		return r;
	}

	@Override public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

  @Override public int getViewTypeCount() { return 2; }
	/**
	 * Only game rows are clickable.
	 */
	@Override public boolean isEnabled(int position) { return getItemViewType(position) == 1; }
}
