package com.brasaren.androidonline;

/** Lifecycle calls that DialogActivity forwards to its content view. */
public interface BoardListener {

    /**
     * Called when the activity pauses.
     */
    void onPause();

    void onResume();

    void onClose();
}
