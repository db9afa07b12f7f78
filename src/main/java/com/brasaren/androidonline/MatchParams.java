package com.brasaren.androidonline;

/**
 * A player's statistics in one variant; the constructor does not check the values.
 */
public final class MatchParams {

    public final GameVariant variant;
    public final boolean rated;
    public final int wins;
    public final int draws;
    public final int losses;
    public final int rating;

    public MatchParams(GameVariant variant, int wins, int draws, int losses, int rating, boolean rated) {
        this.variant = variant;
        this.wins = wins;
        this.draws = draws;
        this.losses = losses;
        this.rating = rating;
        this.rated = rated;
    }
}
