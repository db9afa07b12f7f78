package com.brasaren.androidonline;

/** Interface for views whose size and margins are controlled through the
 *  shared base-layout system. */
public interface Resizable {
    /** Returns the logical size allocated by the base layout. */
    int getSize();

    /** Sets the logical size allocated by the base layout. */
    void setSize(int size);

    /** Stores the position assigned by the base layout. */
    void setBounds(int left, int top);

    /** Returns whether the widget is currently visible. */
    boolean isVisible();

    /** Returns the current spacing around the widget. */
    int getMargin();

    /** Sets the current spacing around the widget. */
    void setMargin(int margin);
}
