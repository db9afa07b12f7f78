package com.brasaren.androidonline;

/** Large insets for dialog presentation. */
public interface LargeInsetsHolder {

    /**
     * Insets in the order Bounds takes them: 60, 80, 80, 80.
     */
    Bounds insets = new Bounds(60, 80, 80, 80);
}
