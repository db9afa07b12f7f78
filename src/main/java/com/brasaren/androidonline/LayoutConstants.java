package com.brasaren.androidonline;

public interface LayoutConstants {
    
    /**
     * Derived from SmallInsetsHolder.boardSize, so changing those insets or that text size moves
     * this value too.
     */
    int iconButtonSize =  SmallInsetsHolder.rowHeight - 20;
}
