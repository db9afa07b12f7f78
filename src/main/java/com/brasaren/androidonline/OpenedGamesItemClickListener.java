package com.brasaren.androidonline;

import android.view.View;
import android.widget.AdapterView;

final class OpenedGamesItemClickListener implements AdapterView.OnItemClickListener {
  private OpenedGamesScreen screen;

  OpenedGamesItemClickListener(OpenedGamesScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    OnlineGameManipulator q = (OnlineGameManipulator) screen.getGame();
    // A position past the item count gets no action.
    if (position < screen.adapter.getCount()) {
      OpenGameRequest r = (OpenGameRequest) screen.adapter.getItem(position);
      Preconditions.checkNotNull(r);
      // Clicking your own entry does nothing.
      if (!q.getPlayerName().equals(r.name)) {
        // An entry with a game id joins that game; otherwise an offer is sent to the player in the
        // selected variant.
        if (r.gameId >= 0) {
          Preconditions.check(q.session.isConnected());
          Preconditions.check(!q.session.hasPlayingGame());
          ConnectGameQ query = new ConnectGameQ();
          query.gamePk = r.gameId;
          query.chat = q.chatEnabled;
          q.session.sendMessage(query);
        } else {
          // A rated offer is only made when logged in and ratings are enabled.
          GameFilter ratingFilter = screen.isLoggedIn() && q.ratingsEnabled ? GameFilter.RATING_GAME : GameFilter.ANY;
          q.sendGameOffer((GameVariant) ((EnumSelector) screen.filterView.widget).getSelectedValue(), r.player, OpponentType.ANY, ratingFilter, null);
        }
      }
    }
  }
}
