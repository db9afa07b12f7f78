package com.brasaren.androidonline;

/** A list row holding a single boolean value. */
public final class BooleanRow implements Row {
    public final boolean enabled;

    /**
     * Value is fixed at construction.
     */
    public BooleanRow(boolean enabled) {
        this.enabled = enabled;
    }
}
