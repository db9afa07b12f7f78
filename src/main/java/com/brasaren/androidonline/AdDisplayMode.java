/*
 * Enumerates the two ad display modes: banner or full screen.
 */
package com.brasaren.androidonline;

public enum AdDisplayMode {
    BANNER,
    FULL_SCREEN
}
