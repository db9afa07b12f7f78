package com.brasaren.androidonline;

final class NameChangeListener implements Runnable {

    private SettingsSection panel;
    private Callback2 onChanged;

    NameChangeListener(final SettingsSection panel, final Callback2 callback) {
        this.panel = panel;
        this.onChanged = callback;
    }

    @Override
    public final void run() {
        final ManipulatorBase settings = ((DialogActivity) panel.getContext()).config;

        // If name changed from what's stored, update board and set new name.
        String chosenName = (String) (
            (DropDownSpinner) panel.nameRow.widget).getSelectedValue();

        // Reselecting the current name does nothing; only a real change clears the board, stores
        // the name and notifies.
        if (chosenName != null && !settings.skin.equals(chosenName)) {
            ((DialogActivity) panel.getContext()).clearBoard();

            Preconditions.checkNotNull(chosenName);

            settings.skin = chosenName;

            onChanged.onAction((DialogActivity) panel.getContext());
        }
    }
}
