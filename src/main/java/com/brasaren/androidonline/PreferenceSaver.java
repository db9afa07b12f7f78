package com.brasaren.androidonline;

/**
 * Opens the link for the selected variant.
 */
final class PreferenceSaver implements Runnable {

    private EnumSelector selector;
    private BaseView view;

    /**
     * Command that opens the link of the selected game variant.
     * @param view View providing the activity.
     */
    PreferenceSaver(EnumSelector selector, BaseView view) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        DialogActivity activity = (DialogActivity) view.getContext();
        GameVariant variant = (GameVariant) selector.getSelectedValue();
        // This needs a selection; the button is only enabled when canOpenRulesLink holds.
        String url = activity.rulesLinks.findText(variant, activity.config.language);
        activity.openUrl(url);
    }
}
