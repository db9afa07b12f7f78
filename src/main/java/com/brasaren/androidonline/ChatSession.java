package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

/** Holds the chat history and settings of the current online game. */
public final class ChatSession {
    /**
     * Starts empty for each game, since a new ChatSession is created whenever a game starts.
     */
    public final List messages = new ArrayList();

    public boolean dirty = false;
    public final GameVariant board;
    public final boolean playsWhite;
    public final String title;

    ChatSession(GameVariant board, boolean playsWhite, String title) {
        this.board = board;
        this.playsWhite = playsWhite;
        this.title = title;
    }
}
