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
    public final GameVariant variant;
    public final boolean playsWhite;
    public final String opponentName;

    ChatSession(GameVariant variant, boolean playsWhite, String opponentName) {
        this.variant = variant;
        this.playsWhite = playsWhite;
        this.opponentName = opponentName;
    }
}
