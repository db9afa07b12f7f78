/*
 * Names every image a board skin can supply: background, flat and stacked pieces with their
 * shadows and stacking overlays, cells, pointers, move highlighters, glyph strips for labels and
 * the eight border pieces. BoardRenderer looks its images up by these keys.
 */
package com.brasaren.androidonline;

public enum BoardImage {
    BACKGROUND,
    FLAT_WHITE_DRAUGHT,
    FLAT_WHITE_KING,
    FLAT_BLACK_DRAUGHT,
    FLAT_BLACK_KING,
    FLAT_SHADOW,
    WHITE_DRAUGHT,
    WHITE_KING,
    BLACK_DRAUGHT,
    BLACK_KING,
    SHADOW,
    WHITE_ON_WHITE,
    WHITE_ON_BLACK,
    BLACK_ON_WHITE,
    BLACK_ON_BLACK,
    BOARD_BACKGROUND,
    WHITE_CELL,
    BLACK_CELL,
    POINTER,
    POINTER_WHITE,
    POINTER_BLACK,
    MOVE_HIGHLIGHTER,
    LAST_MOVE_HIGHLIGHTER,
    LAST_MOVE_HIGHLIGHTER_WHITE,
    LAST_MOVE_HIGHLIGHTER_BLACK,

    ONBOARD_CHARS, // charset for rendering on-board text
    ONBOARD_CHARS_BACKGROUND,
    AROUND_BOARD_CHARS, // charset for rendering around-board labels
    BORDER_TOP_LEFT,
    BORDER_TOP,
    BORDER_TOP_RIGHT,
    BORDER_RIGHT,
    BORDER_BOTTOM_RIGHT,
    BORDER_BOTTOM,
    BORDER_BOTTOM_LEFT,
    BORDER_LEFT
}
