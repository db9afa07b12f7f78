package com.brasaren.androidonline;

final class NameChangeListener implements Runnable {

    private SettingsSection panel;
    private ActivityAction onChanged;

    NameChangeListener(final SettingsSection panel, final ActivityAction callback) {
        this.panel = panel;
        this.onChanged = callback;
    }

    @Override
    public final void run() {
        final ManipulatorBase settings = ((DialogActivity) panel.getContext()).config;

        // If name changed from what's stored, update board and set new name.
        String chosenSkin = (String) (
            (DropDownSpinner) panel.skinRow.widget).getSelectedValue();

        // Reselecting the current skin does nothing; only a real change clears the board, stores
        // the skin and notifies.
        if (chosenSkin != null && !settings.skin.equals(chosenSkin)) {
            ((DialogActivity) panel.getContext()).clearBoard();

            Preconditions.checkNotNull(chosenSkin);

            settings.skin = chosenSkin;

            onChanged.onAction((DialogActivity) panel.getContext());
        }
    }
}
