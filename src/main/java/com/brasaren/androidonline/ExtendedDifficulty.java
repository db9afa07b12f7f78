package com.brasaren.androidonline;

/**
 * Difficulty with a level above the strongest player level.
 */
public enum ExtendedDifficulty {
    NOVICE,
    VERY_EASY,
    EASY,
    NORMAL,
    HARD,
    VERY_HARD,
    PROFESSIONAL,
    IMPOSSIBLE
}
