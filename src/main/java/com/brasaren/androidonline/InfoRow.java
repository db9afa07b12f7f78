package com.brasaren.androidonline;

/** A list row with a label, detail text, opponent type, rating filter and tag. */
public final class InfoRow implements Row {
    public final String label;
    public final String detail;
    public final OpponentType avatar;
    public final GameFilter score;
    public final String tag;

    /**
     * All fields are stored as given and never change afterwards.
     */
    public InfoRow(String label, String detail, OpponentType avatar, GameFilter score, String tag) {
        this.label = label;
        this.detail = detail;
        this.avatar = avatar;
        this.score = score;
        this.tag = tag;
    }
}
