/*
 * Carries the outcome of one round of network handling to the listener. It holds a set of change
 * kinds plus optional payloads such as a game result with both logins, an error, a move, chat
 * text, a board update or session info. NetworkManager fills it in step by step while processing,
 * and notifyListener forwards it only when at least one of these is set.
 */
package com.brasaren.androidonline;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class NetworkEvent {
    public GameResult result;
    public ErrorCode errorCode;
    public String moveInfo;
    public String chatMessage;
    public String errorMessage;
    public Exception exception;
    /**
     * Starts empty; an event that stays empty and has no payload is not delivered by
     * NetworkManager.notifyListener.
     */
    final Set changedTypes = EnumSet.noneOf(NetworkChangeType.class);
    public FilteredPlayersAnswer filteredPlayers;
    public BoardUpdate boardUpdate;
    public PlayingGameLn sessionInfo;
    public String whiteLogin;
    public String blackLogin;

    public NetworkEvent(NetworkChangeType ... types) {
        addChangeTypes(types);
    }

    /**
     * Adding a kind that is already present changes nothing, since the set holds each kind once.
     */
    final void addChangeTypes(NetworkChangeType ... types) {
        Collections.addAll(changedTypes, types);
    }

    /**
     * All three arguments must be non-null; the logins are given white first, then black.
     */
    final void setResult(GameResult result, String whiteLogin, String blackLogin) {
        Preconditions.checkNotNull(result);
        Preconditions.checkNotNull(whiteLogin);
        Preconditions.checkNotNull(blackLogin);
        this.result = result;
        this.whiteLogin = whiteLogin;
        this.blackLogin = blackLogin;
    }

    /**
     * True if any one of the given kinds was recorded; called with no arguments it returns false.
     */
    public final boolean hasChangeType(NetworkChangeType ... types) {
        Preconditions.checkNotNull(types);
        boolean result = false;
        for (NetworkChangeType type : types) {
            if (changedTypes.contains(type)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
