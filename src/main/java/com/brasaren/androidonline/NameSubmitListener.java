/*
 * Runs when the language drop-down changes: it stores the selected language in the activity's
 * config, then calls onValid if settings.getLocalizedTable() reports complete, or onInvalid
 * otherwise.
 */
package com.brasaren.androidonline;

final class NameSubmitListener implements Runnable {

    private SettingsSection panel;
    private ActivityAction onValid;
    private ActivityAction onInvalid;

    NameSubmitListener(final SettingsSection panel, final ActivityAction onValid,
            final ActivityAction onInvalid) {
        this.panel = panel;
        this.onValid = onValid;
        this.onInvalid = onInvalid;
    }

    @Override
    public final void run() {
        final ManipulatorBase settings = ((DialogActivity) panel.getContext()).config;

        String chosenLang = (String) (
            (DropDownSpinner) panel.languageRow.widget).getSelectedValue();

        // A null selection leaves the setting as it was and calls neither action.
        if (chosenLang != null) {
            Preconditions.checkNotNull(chosenLang);

            // The language is stored before the check, so an incomplete choice still stays set.
            settings.language = chosenLang;

            if (settings.getLocalizedTable().isComplete()) {
                onValid.onAction((DialogActivity) panel.getContext());
            } else {
                onInvalid.onAction((DialogActivity) panel.getContext());
            }
        }
    }
}
