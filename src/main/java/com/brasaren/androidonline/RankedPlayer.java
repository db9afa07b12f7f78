package com.brasaren.androidonline;

/**
 * Both player names and the time control are required. The static block makes a comparator and keeps
 * no reference to it.
 */
public final class RankedPlayer {
    static {
        new RankComparator();
    }

    public final int gameId;
    public final String whiteName;
    public final int whiteRating;
    public final String blackName;
    public final int blackRating;
    public final TimeControl timeControl;

    public RankedPlayer(int gameId, String whiteName, int whiteRating, String blackName, int blackRating, TimeControl timeControl) {
        Preconditions.checkNotNull(whiteName);
        Preconditions.checkNotNull(blackName);
        Preconditions.checkNotNull(timeControl);
        this.gameId = gameId;
        this.whiteName = whiteName;
        this.whiteRating = whiteRating;
        this.blackName = blackName;
        this.blackRating = blackRating;
        this.timeControl = timeControl;
    }
}
