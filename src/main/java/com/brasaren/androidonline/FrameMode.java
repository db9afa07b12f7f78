package com.brasaren.androidonline;

/** The options for drawing a nine-slice frame. */
public enum FrameMode {
    /** In ALL mode, all nine slices are drawn, including the center. */
    ALL,

    /** In FRAME mode, only the border slices are drawn; the center stays empty. */
    FRAME,
}
