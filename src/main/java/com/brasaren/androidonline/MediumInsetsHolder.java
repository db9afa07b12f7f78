package com.brasaren.androidonline;

/** Medium insets for dialog presentation. */
public interface MediumInsetsHolder {

    /**
     * Equal 40-unit insets on every side.
     */
    Bounds insets = new Bounds(40, 40, 40, 40);
}
