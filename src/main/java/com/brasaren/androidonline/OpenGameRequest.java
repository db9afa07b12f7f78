package com.brasaren.androidonline;

/**
 * An open game as listed or requested. The one-argument form uses -1 for the id and rating and ANY
 * for the filter.
 */
public final class OpenGameRequest {
    public final GameFilter filter;
    public final GameVariant variant;
    public final int gameId;
    public final String name;
    public final int rating;
    public final TimeControl player;
    public final OpponentType colorFilter;
    public final String selectedPlayerName;

    public OpenGameRequest(TimeControl player) {
        this(-1, null, null, -1, player, null, GameFilter.ANY, null);
    }

    public OpenGameRequest(int gameId, GameVariant variant, String name, int rating, TimeControl timeControl, OpponentType filter, GameFilter rated, String selectedPlayerName) {
        Preconditions.checkNotNull(timeControl);
        // The filter and selectedPlayerName must agree, as Utils.isAcceptedPlayerName judges.
        Preconditions.check(Utils.isAcceptedPlayerName(rated, selectedPlayerName));
        this.gameId = gameId;
        this.variant = variant;
        this.name = name;
        this.rating = rating;
        this.player = timeControl;
        this.colorFilter = filter;
        this.filter = rated;
        this.selectedPlayerName = selectedPlayerName;
    }
}
