package com.brasaren.androidonline;

import android.view.KeyEvent;
import android.widget.TextView;

/** Listens to enter key clicks. */
final class EnterKeyListener implements TextView.OnEditorActionListener {

    /** Command to invoke. */
    private Runnable onEnter;

    /**
     * Creates a new EnterKeyListener that invokes the given {@link Runnable}
     * on an editor action without a key event or with a key-down event.
     */
    EnterKeyListener(InputField input, Runnable onEnter) {
        // The input argument is not stored.
        this.onEnter = onEnter;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // A null event comes from an IME action such as Done; key-up events are refused so that
        // one press runs the command only once.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            onEnter.run();
            return true;
        } else {
            return false;
        }
    }

}
