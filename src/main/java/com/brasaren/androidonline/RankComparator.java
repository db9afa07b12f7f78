package com.brasaren.androidonline;

import java.util.Comparator;

/**
 * Sorts by ascending game id. The subtraction assumes the ids are small enough that the difference
 * does not overflow.
 */
final class RankComparator implements Comparator {
    RankComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        RankedPlayer p1 = (RankedPlayer) first;
        RankedPlayer p2 = (RankedPlayer) second;
        return p1.gameId - p2.gameId;
    }
}
