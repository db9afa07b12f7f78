/*
 * Holds CompletedGameA items and finds one by its game's id; the first match wins, and -1 means no
 * match.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

final class SlotList {
    final List items = new ArrayList();

    SlotList() {
    }

    int indexOfId(int gameId) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((CompletedGameA) this.items.get(i)).game.gameId == gameId) {
                return i;
            }
        }
        return -1;
    }
}
