package com.brasaren.androidonline;

/**
 * Change listener for the selector: refreshes the button's enabled state, then calls the caller's
 * hook if one is set.
 */
final class SelectionUpdater implements Runnable {
    /** The view being updated. */
    private EnumSelector selector;
    /** The button performing the action in this view. */
    private IconButton button;

    /** Creates a new object that can update the view. */
    SelectionUpdater(EnumSelector selector, IconButton button) {
        this.selector = selector;
        this.button = button;
    }

    /**
     * Updates the button enabled state and calls the user defined hook listener
     * when the value changed.
     */
    @Override
    public final void run() {
        button.setEnabled(selector.canOpenRulesLink());
        if (selector.changeListener != null) {
            // Runs after the button update, so the hook sees the new state.
            selector.changeListener.run();
        }
    }
}
