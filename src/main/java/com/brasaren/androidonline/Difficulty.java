package com.brasaren.androidonline;

/**
 * Playing levels in rising order; Utils maps them to ratings from 1000 to 2300.
 */
public enum Difficulty {
   // Available difficulty levels
   NOVICE,
   VERY_EASY,
   EASY,
   NORMAL,
   HARD,
   VERY_HARD,
   PROFESSIONAL
}
