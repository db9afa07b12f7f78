package com.brasaren.androidonline;

/**
 * Player names, countries and states are required. The static block makes a comparator and keeps
 * no reference to it.
 */
public final class RankedPlayer {
    static {
        new RankComparator();
    }

    public final int rank;
    public final String name;
    public final int rating;
    public final String country;
    public final int games;
    public final TimeControl status;

    public RankedPlayer(int rank, String name, int rating, String country, int games, TimeControl state) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(country);
        Preconditions.checkNotNull(state);
        this.rank = rank;
        this.name = name;
        this.rating = rating;
        this.country = country;
        this.games = games;
        this.status = state;
    }
}
