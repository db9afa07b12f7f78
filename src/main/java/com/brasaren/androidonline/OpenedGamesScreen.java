/*
 * Dialog listing open game requests for the variant picked in a selector, with a count for each
 * variant and a status line. Logged-in players also get a custom-game button and a filter button.
 * The constructor builds these sections, fills the list and sends a listening query with an
 * EmptyPayload. onEvent refills the list when the open-games list changes and narrows the selector
 * once the player's profile arrives. onClose sends an OpenGameQuery with no game and clears the
 * listening target. The runnables and the click listener reach adapter, filterView, refreshList
 * and updateCustomButton through package access.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class OpenedGamesScreen extends DialogLayout implements GameEventListener {
  /**
   * Package-visible so the click listener can read the entry at the tapped position.
   */
  final GameListAdapter adapter = new GameListAdapter(this);
  /**
   * Holds the variant EnumSelector, whose selected value is null when no variant is chosen.
   */
  final WidgetView filterView;
  private final WidgetView statusView;
  /**
   * Null for players who are not logged in, which updateCustomButton checks before using it.
   */
  private final WidgetView customGameButton;

  public OpenedGamesScreen(DialogActivity activity) {
    super(activity, new ScreenNavigator(Screen.MAIN_MENU));
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    addMessage(game.getString(2560));
    // The selector starts from the variant stored on the game.
    filterView = addChoiceSection(Spacing.TOP, game.variant);
    // Only rated, logged-in players get their variant choices narrowed, from the profile if it is
    // cached or once it arrives after a profile request.
    if (game.rated && isLoggedIn()) {
      String name = game.getPlayerName();
      ProfileA profileA = game.getPlayerByName(name);
      if (profileA == null) game.sendProfileRequest(name);
      else limitVariantsToProfile(profileA);
    }
    // Row taps go to OpenedGamesItemClickListener, which joins the game or sends an offer.
    addAdapterView(Spacing.UNRELATED, adapter).setOnItemClickListener(new OpenedGamesItemClickListener(this));
    statusView = createStatusLabel();
    // Guests get an empty button row. The filter icon picks one of two images depending on whether
    // ratingsEnabled or rated is set.
    if (isLoggedIn()) {
      customGameButton = createIconButton(new CustomGameRunnable(this), activity.getImage(1466));
      addButtonRow(statusView, Arrays.asList(customGameButton, createIconButton(new FilterRunnable(this), activity.getImage(game.ratingsEnabled || game.rated ? 1461 : 1460))));
    } else {
      customGameButton = null;
      addButtonRow(statusView, Collections.emptyList());
    }
    // The list is filled once before the change listener is attached. Later selector changes go
    // through FilterChangeRunnable.
    refreshList();
    ((EnumSelector) filterView.widget).changeListener = new FilterChangeRunnable(this);
    game.sendListeningQuery(new EmptyPayload());
    // Runs last so the button matches the initial selection.
    updateCustomButton();
  }

  @Override
  public final void onClose() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    // The close message and the listening reset are sent only while connected and not in a playing
    // game. Otherwise the screen just closes.
    if (game.session.isConnected() && !game.session.hasPlayingGame()) {
      Preconditions.check(game.session.isConnected());
      Preconditions.check(!game.session.hasPlayingGame());
      OpenGameQuery query = new OpenGameQuery();
      query.game = null;
      game.session.sendMessage(query);
      game.sendListeningQuery(null);
    }
    super.onClose();
  }

  @Override
  public final void onEvent(ChangeSet set) {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    if (set.hasAnyFlag(ChangeType.NETWORK_OPENED_GAMES_LIST_CHANGED)) {
      refreshList();
    }
    // A profile change narrows the selector only for rated, logged-in players, and only once the
    // player's own profile is cached.
    if (set.hasAnyFlag(ChangeType.NETWORK_PROFILE_CHANGED) && isLoggedIn() && game.rated) {
      ProfileA p = game.getPlayerByName(game.getPlayerName());
      if (p != null) limitVariantsToProfile(p);
    }
  }

  /**
   * Logged in means Utils.isRealUser accepts the current player name.
   */
  final boolean isLoggedIn() {
    return Utils.isRealUser(((OnlineGameManipulator) getGame()).getPlayerName());
  }

  /**
   * The custom-game button is enabled only while a variant is selected.
   */
  final void updateCustomButton() {
    if (customGameButton != null) {
      ((IconButton) customGameButton.widget).setEnabled(((EnumSelector) filterView.widget).getSelectedValue() != null);
    }
  }

  final void refreshList() {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    GameVariant variantFilter = (GameVariant) ((EnumSelector) filterView.widget).getSelectedValue();
    List<OpenGameRequest> gamesList;
    {
      // Counts are computed for every variant, indexed by ordinal, even when none is selected.
      int counts[] = new int[GameVariant.values().length];
      for (GameVariant variant : GameVariant.values()) counts[variant.ordinal()] = getGamesFor(variant).size();
      ((EnumSelector) filterView.widget).updateCounts(counts);
    }
    // The adapter's own list is cleared and refilled in place, and notifyDataSetChanged then
    // redraws it.
    List<OpenGameRequest> list = adapter.items;
    list.clear();
    String text;
    // With no variant selected, the list stays empty and the status line gets null text.
    if (variantFilter == null) text = null;
    else {
      gamesList = getGamesFor(variantFilter);
      list.addAll(Utils.buildSortedEntries(game.getPlayerName(), gamesList));
      // The status line shows string 502 formatted with the entry count, for example 3 for three
      // entries.
      text = gamesList == null ? game.getString(500) : game.getString(502, gamesList.size());
    }
    ((LabelWidget) statusView.widget).setText(text);
    adapter.notifyDataSetChanged();
  }

  /**
   * Returns an empty list when the session has no openedGames. Otherwise it returns the entries of
   * that variant, which Utils.filterGuests also processes for logged-in players.
   */
  private List<OpenGameRequest> getGamesFor(GameVariant variant) {
    OnlineGameManipulator game = (OnlineGameManipulator) getGame();
    EntryList games = game.session.openedGames;
    List<OpenGameRequest> list;
    if (games == null) list = new ArrayList<>();
    else {
      list = games.filterByType(variant);
      if (isLoggedIn()) Utils.filterGuests(list, game.ratingsEnabled);
    }
    return list;
  }

  // Limits the variant selector to the variants listed in the player's profile.
  private void limitVariantsToProfile(ProfileA profileA) {
    // An EnumSet keeps each variant once, so repeated statistics rows collapse. Empty statistics
    // leave the selector with no options.
    Set<GameVariant> variants = EnumSet.noneOf(GameVariant.class);
    for (MatchParams r : profileA.statistics) variants.add(r.variant);
    ((EnumSelector) filterView.widget).setOptions(variants);
  }
}
