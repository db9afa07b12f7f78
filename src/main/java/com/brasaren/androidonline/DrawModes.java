package com.brasaren.androidonline;

/** Ways ScaledDrawable draws a whole image; 0 is kept for the nine-slice frame. */
public interface DrawModes {
    /** The image once, at its own size, from the top left corner. */
    int SINGLE = 1;
    /** The image repeated over the bounds. */
    int TILE = 2;
    /** The image stretched over the bounds. */
    int STRETCH = 3;
    /** The image scaled to fit inside the bounds, centred, keeping its aspect ratio. */
    int FIT = 4;
}
