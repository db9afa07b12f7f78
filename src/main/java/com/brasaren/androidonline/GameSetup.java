package com.brasaren.androidonline;

/**
 * Fixed settings for one game screen.
 */
public final class GameSetup {

    public final PlayerInfo firstPlayer;
    public final PlayerInfo secondPlayer;
    public final boolean timed;
    public final boolean flipped;

    public GameSetup(boolean timed, boolean flipped, PlayerInfo player1, PlayerInfo player2) {
        super();
        this.timed = timed;
        this.flipped = flipped;
        this.firstPlayer = player1;
        this.secondPlayer = player2;
    }
}
