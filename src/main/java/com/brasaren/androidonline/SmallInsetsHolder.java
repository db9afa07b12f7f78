package com.brasaren.androidonline;

/** Small insets for dialog presentation. */
public interface SmallInsetsHolder {

    Bounds insets = new Bounds(26, 44, 30, 44);
    
    /**
     * Row height for a full-alpha 80-unit text paint plus the vertical insets, rounded to whole pixels.
     */
    int rowHeight = Math.round(WireCodec.getTextHeight(
            WireCodec.createTextPaint(80.0F, true)) + insets.getHeight());
}
