/*
 * Adapter for the opened-games list that reuses a passed-in GameItemView or creates one, then
 * binds it to item i.
 */
package com.brasaren.androidonline;

import android.view.View;

final class GameListAdapter extends ListAdapterBase {
  private OpenedGamesScreen screen;

  GameListAdapter(OpenedGamesScreen screen) {
    this.screen = screen;
  }

  @Override
  protected final View getView(int i, View view) {
    GameItemView v = (GameItemView) view;
    if (v == null) v = new GameItemView(screen);
    // Passing the row index lets bind highlight every even row.
    v.bind((OpenGameRequest) getItem(i), i);
    return v;
  }
}
