/*
 * Where coordinate labels go; only AROUND_BOARD widens BoardLayout's margins.
 */
package com.brasaren.androidonline;

public enum CoordLabelMode {
    NONE, ON_BOARD, AROUND_BOARD
}
