package com.brasaren.androidonline;

/**
 * A plain holder of one game's details; the constructor stores the values without checks.
 */
public final class GameInfo2 {

    public final int gameId;
    public final long timestamp;
    public final GameVariant variant;
    public final GameResult settings;

    public final int rating;
    public final String playerName;
    public final TimeControl player;
    public final String opponentName;
    public final int level;

    /**
     * eloOpponent is stored in level.
     */
    public GameInfo2(int gameId, GameVariant variant, long timestamp, TimeControl player, String playerName, int rating, String opponentName, int eloOpponent, GameResult settings) {
        this.gameId = gameId;
        this.variant = variant;
        this.timestamp = timestamp;
        this.player = player;
        this.playerName = playerName;
        this.rating = rating;
        this.opponentName = opponentName;
        this.level = eloOpponent;
        this.settings = settings;
    }
}
