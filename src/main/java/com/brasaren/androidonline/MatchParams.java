package com.brasaren.androidonline;

/**
 * Holds match settings; the constructor does not check the values or the rating range.
 */
public final class MatchParams {

    public final GameVariant variant;
    public final boolean rated;
    public final int timeLimit;
    public final int bonus;
    public final int minRating;
    public final int maxRating;

    public MatchParams(GameVariant variant, int timeLimit, int bonus, int minRating, int maxRating, boolean rated) {
        this.variant = variant;
        this.timeLimit = timeLimit;
        this.bonus = bonus;
        this.minRating = minRating;
        this.maxRating = maxRating;
        this.rated = rated;
    }
}
