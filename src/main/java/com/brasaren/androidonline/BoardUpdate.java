package com.brasaren.androidonline;

/**
 * Every reference field is required to be non-null. The history array is stored as given, so a later
 * change by the caller shows through.
 */
public final class BoardUpdate {
    public final GameVariant variant;
    public final String whiteName;
    public final int blackTime;
    public final String blackName;
    public final int whiteTime;
    public final TimeControl timeControl;
    public final byte[] history;

    public BoardUpdate(GameVariant variant, TimeControl timeControl, byte[] history, String whiteName, int whiteTime, String blackName, int blackTime) {
        Preconditions.checkNotNull(variant);
        Preconditions.checkNotNull(timeControl);
        Preconditions.checkNotNull(history);
        Preconditions.checkNotNull(whiteName);
        Preconditions.checkNotNull(blackName);
        this.variant = variant;
        this.timeControl = timeControl;
        this.history = history;
        this.whiteName = whiteName;
        this.whiteTime = whiteTime;
        this.blackName = blackName;
        this.blackTime = blackTime;
    }
}
