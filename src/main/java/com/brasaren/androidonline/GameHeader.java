/*
 * Holds a game's summary as immutable fields: id, variant, timestamp, time control, both players'
 * names and ratings, and result. Unlike BoardUpdate, the constructor runs no checks, so any
 * reference field may be null and the ratings may hold any int.
 */
package com.brasaren.androidonline;

public final class GameHeader {

    public final int gameId;
    public final long timestamp;
    public final GameVariant variant;
    public final GameResult result;

    public final int whiteRating;
    public final String whiteName;
    public final TimeControl timeControl;
    public final String blackName;
    public final int blackRating;

    /**
     * Each parameter is stored in the field of the same name.
     */
    public GameHeader(int gameId, GameVariant variant, long timestamp, TimeControl timeControl, String whiteName, int whiteRating, String blackName, int blackRating, GameResult result) {
        this.gameId = gameId;
        this.variant = variant;
        this.timestamp = timestamp;
        this.timeControl = timeControl;
        this.whiteName = whiteName;
        this.whiteRating = whiteRating;
        this.blackName = blackName;
        this.blackRating = blackRating;
        this.result = result;
    }
}
