/*
 * Holds one flag that BoardScreen reads to accept board touches.
 */
package com.brasaren.androidonline;

public final class HighlightOptions {

    public final boolean enabled;

    public HighlightOptions(boolean enabled) {
        super();
        this.enabled = enabled;
    }
}
