/*
 * Copies the settings section's toggle states into the activity's config; it is the action given
 * to every toggle. Sound, coordinates and last-move highlighting are copied each time, while
 * default board, portrait and keep-screen-on are compared first, so the board is cleared and
 * orientation reapplied only on a real change.
 */
package com.brasaren.androidonline;

final class SettingsApplier implements Runnable {

    private SettingsSection panel;

    SettingsApplier(final SettingsSection panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        final ManipulatorBase settings = ((DialogActivity) panel.getContext()).config;
        settings.soundEnabled = ((StateButton) panel.soundToggle.widget).checked;
        settings.showCoords = ((StateButton) panel.coordsToggle.widget).checked;
        settings.highlightLast = ((StateButton) panel.highlightLastToggle.widget).checked;

        if (((StateButton) panel.defaultBoardToggle.widget).checked != settings.useDefaultBoard) {
            // This setting affects the board state.
            settings.useDefaultBoard = ((StateButton) panel.defaultBoardToggle.widget).checked;
            ((DialogActivity) panel.getContext()).clearBoard();
        }

        // Portrait and keep-screen-on share one update: a change to either stores both and
        // reapplies orientation and flags once.
        if (((StateButton) panel.portraitToggle.widget).checked != settings.portrait ||
            ((StateButton) panel.keepScreenOnToggle.widget).checked != settings.keepScreenOn) {
            settings.portrait = ((StateButton) panel.portraitToggle.widget).checked;
            settings.keepScreenOn = ((StateButton) panel.keepScreenOnToggle.widget).checked;
            ((DialogActivity) panel.getContext()).applyOrientationAndFlags();
        }
    }
}
