/*
 * Describes one listed open game: id, variant, name, rating, time control, color filter and game
 * filter, plus a player name for SELECTED_PLAYER. The short constructor needs only a time control
 * and uses -1 for the id and rating, null for the rest, and ANY as the filter.
 */
package com.brasaren.androidonline;

public final class OpenGameRequest {
    public final GameFilter filter;
    public final GameVariant variant;
    public final int gameId;
    public final String name;
    public final int rating;
    public final TimeControl timeControl;
    public final OpponentType colorFilter;
    public final String selectedPlayerName;

    public OpenGameRequest(TimeControl timeControl) {
        this(-1, null, null, -1, timeControl, null, GameFilter.ANY, null);
    }

    public OpenGameRequest(int gameId, GameVariant variant, String name, int rating, TimeControl timeControl, OpponentType colorFilter, GameFilter filter, String selectedPlayerName) {
        Preconditions.checkNotNull(timeControl);
        // Rejects a filter and player name that Utils.isAcceptedPlayerName refuses; the short
        // constructor always passes ANY with null.
        Preconditions.check(Utils.isAcceptedPlayerName(filter, selectedPlayerName));
        this.gameId = gameId;
        this.variant = variant;
        this.name = name;
        this.rating = rating;
        this.timeControl = timeControl;
        this.colorFilter = colorFilter;
        this.filter = filter;
        this.selectedPlayerName = selectedPlayerName;
    }
}
