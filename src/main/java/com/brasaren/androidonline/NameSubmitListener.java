package com.brasaren.androidonline;

final class NameSubmitListener implements Runnable {

    private SettingsSection panel;
    private Callback2 onValid;
    private Callback2 onInvalid;

    NameSubmitListener(final SettingsSection panel, final Callback2 onValid,
            final Callback2 onInvalid) {
        this.panel = panel;
        this.onValid = onValid;
        this.onInvalid = onInvalid;
    }

    @Override
    public final void run() {
        final ManipulatorBase settings = ((DialogActivity) panel.getContext()).config;

        // A null selection means nothing was chosen; the language is then left unchanged and no
        // callback runs.
        String chosenLang = (String) (
            (DropDownSpinner) panel.languageRow.widget).getSelectedValue();

        if (chosenLang != null) {
            Preconditions.checkNotNull(chosenLang);

            settings.language = chosenLang;

            // The new language is stored before validation, so the validator checks the chosen
            // value and the matching route is called.
            if (settings.getLocalizedTable().isComplete()) {
                onValid.onAction((DialogActivity) panel.getContext());
            } else {
                onInvalid.onAction((DialogActivity) panel.getContext());
            }
        }
    }
}
