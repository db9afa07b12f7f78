package com.brasaren.androidonline;

/** Callbacks for events that occur on board view. */
public interface BoardListener {

    /**
     * Called when a new game is requested from the board view.
     */
    void onPause();

    void onResume();

    void onClose();
}
