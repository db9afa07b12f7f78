package com.brasaren.androidonline;

/**
 * Copies toggle states into the config, triggering side effects only for options whose value
 * actually changed.
 */
final class SettingsApplier implements Runnable {

    private SettingsSection panel;

    SettingsApplier(final SettingsSection panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        final ManipulatorBase settings = ((DialogActivity) panel.getContext()).config;
        settings.soundEnabled = ((StateButton) panel.toggle3033.widget).selected2;
        settings.showCoords = ((StateButton) panel.toggle3035.widget).selected2;
        settings.highlightLast = ((StateButton) panel.toggle3038.widget).selected2;

        // This option clears the board, so it is written only on a real change to avoid wiping the
        // board on unrelated toggles.
        if (((StateButton) panel.toggle3034.widget).selected2 != settings.useDefaultBoard) {
            // This setting affects the board state.
            settings.useDefaultBoard = ((StateButton) panel.toggle3034.widget).selected2;
            ((DialogActivity) panel.getContext()).clearBoard();
        }

        // Either of these two options triggers one orientation and flags update after both are
        // stored.
        if (((StateButton) panel.toggle3036.widget).selected2 != settings.portrait ||
            ((StateButton) panel.toggle3037.widget).selected2 != settings.keepScreenOn) {
            settings.portrait = ((StateButton) panel.toggle3036.widget).selected2;
            settings.keepScreenOn = ((StateButton) panel.toggle3037.widget).selected2;
            ((DialogActivity) panel.getContext()).applyOrientationAndFlags();
        }
    }
}
