/*
 * Handles a tap on an open-games row. Taps past the adapter's count and on the player's own
 * entries do nothing. An entry with a non-negative gameId is joined by sending a ConnectGameQ. Any
 * other entry leads to a new offer using that entry's time control.
 */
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
    OnlineGameManipulator game = (OnlineGameManipulator) screen.getGame();
    // Positions at or beyond the adapter count are ignored.
    if (position < screen.adapter.getCount()) {
      OpenGameRequest entry = (OpenGameRequest) screen.adapter.getItem(position);
      Preconditions.checkNotNull(entry);
      if (!game.getPlayerName().equals(entry.name)) {
        if (entry.gameId >= 0) {
          // Sending the join requires a connected session with no game in progress, and both
          // conditions are asserted first.
          Preconditions.check(game.session.isConnected());
          Preconditions.check(!game.session.hasPlayingGame());
          ConnectGameQ query = new ConnectGameQ();
          query.gamePk = entry.gameId;
          query.chat = game.chatEnabled;
          game.session.sendMessage(query);
        } else {
          // The offer is rated only when the player is logged in and ratings are enabled. It uses
          // the selector's current variant and accepts any opponent colour.
          GameFilter ratingFilter = screen.isLoggedIn() && game.ratingsEnabled ? GameFilter.RATING_GAME : GameFilter.ANY;
          game.sendGameOffer((GameVariant) ((EnumSelector) screen.filterView.widget).getSelectedValue(), entry.timeControl, OpponentType.ANY, ratingFilter, null);
        }
      }
    }
  }
}
