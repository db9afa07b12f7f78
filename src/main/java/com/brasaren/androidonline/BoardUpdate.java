package com.brasaren.androidonline;

/**
 * Every reference field is required to be non-null. The board array is stored as given, so a later
 * change by the caller shows through.
 */
public final class BoardUpdate {
    public final GameVariant variant;
    public final String title;
    public final int revision;
    public final String name;
    public final int moveCount;
    public final TimeControl player;
    public final byte[] board;

    public BoardUpdate(GameVariant variant, TimeControl player, byte[] board, String title, int moveCount, String name, int revision) {
        Preconditions.checkNotNull(variant);
        Preconditions.checkNotNull(player);
        Preconditions.checkNotNull(board);
        Preconditions.checkNotNull(title);
        Preconditions.checkNotNull(name);
        this.variant = variant;
        this.player = player;
        this.board = board;
        this.title = title;
        this.moveCount = moveCount;
        this.name = name;
        this.revision = revision;
    }
}
