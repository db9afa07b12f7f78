/*
 * Dialog layout that shows a title as its main message, followed by a smaller subtitle placed with
 * Spacing.TOP.
 */
package com.brasaren.androidonline;

/** Section with a title and a subtitle. */
public final class HeadedSection extends DialogLayout {

    public HeadedSection(final DialogActivity dialogActivity,
        final ActivityAction actionHandler, final String title, final String subtitle) {

        super(dialogActivity, actionHandler);
        addMessage(title);
        addSmallLabel(Spacing.TOP, subtitle);
    }
}
