package com.brasaren.androidonline;

/** Saved custom-game form: minutes and increment texts, colour filter, filter and selected player name. */
public final class InfoRow implements Row {
    public final String minutesText;
    public final String incrementText;
    public final OpponentType colorFilter;
    public final GameFilter filter;
    public final String selectedPlayerName;

    /**
     * All fields are stored as given and never change afterwards.
     */
    public InfoRow(String minutesText, String incrementText, OpponentType colorFilter, GameFilter filter, String selectedPlayerName) {
        this.minutesText = minutesText;
        this.incrementText = incrementText;
        this.colorFilter = colorFilter;
        this.filter = filter;
        this.selectedPlayerName = selectedPlayerName;
    }
}
