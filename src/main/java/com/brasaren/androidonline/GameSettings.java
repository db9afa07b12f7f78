package com.brasaren.androidonline;

/**
 * Fixed settings for one game screen.
 */
public final class GameSettings {

    public final PlayerInfo firstPlayer;
    public final PlayerInfo secondPlayer;
    public final boolean timed;
    public final boolean flipped;

    public GameSettings(boolean timed, boolean flipped, PlayerInfo player1, PlayerInfo player2) {
        super();
        this.timed = timed;
        this.flipped = flipped;
        this.firstPlayer = player1;
        this.secondPlayer = player2;
    }
}
