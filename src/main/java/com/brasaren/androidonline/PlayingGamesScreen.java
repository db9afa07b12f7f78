/*
 * Dialog listing games in progress for the variant picked in a selector, built from the session's
 * playingGames counters. The constructor wires GameTypeSelectAction to selector changes and
 * PlayerItemClickListener to row taps. It then fills the list from whatever counters exist and
 * sends a listening query for the selected variant. Playing-games list change events refill the
 * list, and onClose drops the subscription while it is still the listening target.
 */
package com.brasaren.androidonline;

import java.util.Collections;
import java.util.List;

public final class PlayingGamesScreen extends DialogLayout implements GameEventListener {
  final GameRecordAdapter adapter = new GameRecordAdapter(this, (byte) 0);
  final WidgetView filterView;
  private final WidgetView statusView;

  public PlayingGamesScreen(DialogActivity activity) {
    super(activity, new ScreenNavigator(Screen.MAIN_MENU));
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    addMessage(game.getString(2570));
    filterView = addChoiceSection(Spacing.TOP, game.variant);
    BoardListView listView = addAdapterView(Spacing.UNRELATED, adapter);
    ((EnumSelector) filterView.widget).changeListener = new GameTypeSelectAction(this);
    listView.setOnItemClickListener(new PlayerItemClickListener(this));
    statusView = createStatusLabel();
    addButtonRow(statusView, Collections.emptyList());
    // Shows the currently held counters before the listening query is sent.
    refreshList();
    requestPlayingGames();
  }

  @Override
  public final void onClose() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    // Drops the playing-games subscription on leaving, but only if it is still the listening target.
    if (game.session.isConnected() && game.getListeningTarget() instanceof ColorSelectionPayload) {
      game.sendListeningQuery(null);
    }
    super.onClose();
  }

  @Override
  public final void onEvent(ChangeSet set) {
    if (set.hasAnyFlag(ChangeType.NETWORK_PLAYING_GAMES_LIST_CHANGED)) refreshList();
  }

  /**
   * There are three outcomes. With no variant selected, the list is empty and there is no status
   * text. With no counters, or counters for another variant, the list is empty and string 500 is
   * shown. Otherwise the list holds every game from gamesById, with the count in string 502.
   */
  final void refreshList() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    CountersHolder counters = game.session.playingGames;
    List<RankedPlayer> list = adapter.items;
    list.clear();
    GameVariant variant = (GameVariant) ((EnumSelector) filterView.widget).getSelectedValue();
    String text;
    if (variant == null) text = null;
    else if (counters == null || variant != counters.kind) text = game.getString(500);
    else {
      list.addAll(counters.gamesById.values());
      // The adapter's orientation follows Board.isReversed for the shown variant.
      adapter.reversed = Board.isReversed(variant);
      text = game.getString(502, list.size());
    }
    ((LabelWidget) statusView.widget).setText(text);
    ((EnumSelector) this.filterView.widget).updateCounts(counters == null ? null : counters.counts);
    adapter.notifyDataSetChanged();
  }

  /**
   * Subscribes with a ColorSelectionPayload for the selected variant, but only while connected and
   * with no game in progress.
   */
  final void requestPlayingGames() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    if (game.session.isConnected() && !game.session.hasPlayingGame()) {
      game.sendListeningQuery(new ColorSelectionPayload((GameVariant) ((EnumSelector) filterView.widget).getSelectedValue()));
    }
  }
}
