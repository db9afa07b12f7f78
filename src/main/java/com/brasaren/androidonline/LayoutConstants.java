package com.brasaren.androidonline;

public interface LayoutConstants {
    
    /**
     * Derived from SmallInsetsHolder.rowHeight, so changing those insets or that text size moves
     * this value too.
     */
    int iconButtonSize =  SmallInsetsHolder.rowHeight - 20;
}
