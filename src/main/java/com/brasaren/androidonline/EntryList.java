/*
 * Keeps the listed OpenGameRequest entries and the user's pending GameSetup, and builds
 * per-variant views in which the user's own listed entry, matched by exact name, is replaced by a
 * request built from the pending setup.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class EntryList {
    /**
     * Example: games [alice X, bob X], username bob and pending variant X. indexOfUser gives 1, so
     * bob's listed entry is skipped, and an entry with gameId -1 built from pending is appended
     * instead.
     */
    public final List filterByType(GameVariant variant) {
        List result = new ArrayList();
        int index = indexOfUser();

        for (int i = 0; i < games.size(); i++) {
            OpenGameRequest game = (OpenGameRequest) games.get(i);
            if (game.variant == variant && i != index) {
                result.add(game);
            }
        }
        // -2 means there is no pending own game
        if (index != -2 && pending != null && pending.variant == variant) {
            result.add(new OpenGameRequest(
                    -1,
                    pending.variant,
                    username,
                    -1,
                    pending.timeControl,
                    pending.colorFilter,
                    pending.filter,
                    pending.selectedPlayerName));
        }

        return result;
    }

    int indexOfId(int gameId) {
        for (int i = 0; i < games.size(); i++) {
            if (((OpenGameRequest) games.get(i)).gameId == gameId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -2 with no pending setup, -1 when a setup is pending but the user is not listed, and
     * otherwise the user's index.
     */
    private int indexOfUser() {
        if (pending != null) {
            for (int i = 0; i < games.size(); i++) {
                if (((OpenGameRequest) games.get(i)).name.equals(username)) {
                    return i;
                }
            }
            return -1;
        }
        return -2;
    }

    final List games = new ArrayList();
    GameSetup pending;
    private final String username;

    EntryList(String username) {
        Preconditions.checkNotNull(username);
        this.username = username;
    }
}
