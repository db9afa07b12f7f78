package com.brasaren.androidonline;

import android.view.View;

/** Observes focus changes for the InputField widget. */
final class FocusBackgroundListener implements View.OnFocusChangeListener {

    /** InputField being observed. */
    private InputField input;

    /**
     * Shown while the field holds focus.
     */
    private ScaledDrawable focusedBackground;

    /**
     * Shown while the field lacks focus.
     */
    private ScaledDrawable unfocusedBackground;

    /**
     * Creates a new listener.
     * 
     * @param input InputField that is owned.
     * @param focusedBackground ScaledDrawable to be used when focused.
     * @param unfocusedBackground ScaledDrawable to be used when not focused.
     */
    FocusBackgroundListener(
            InputField input,
            ScaledDrawable focusedBackground,
            ScaledDrawable unfocusedBackground) {
        this.input = input;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The view argument is ignored; the background always goes to the stored input.
        input.setBackground(hasFocus ? focusedBackground : unfocusedBackground);
    }
}
