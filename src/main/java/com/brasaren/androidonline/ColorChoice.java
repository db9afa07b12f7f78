package com.brasaren.androidonline;

/** Named choice combined with a little icon. */
public final class ColorChoice extends TextItem {

    private DialogActivity activity;

    public ColorChoice(final String languageKey, final String label,
            final DialogActivity activity) {

        super(languageKey, label);

        this.activity = activity;
    }

    @Override
    public final BitmapImage getIcon() {
        // Assumes every language key has an icon id in languageIconIds; a missing entry fails when unboxed.
        final Integer iconId = (Integer) TextFormatter.languageIconIds.get((String) value);

        return activity.getImage(iconId.intValue());
    }
}
