package com.brasaren.androidonline;

/** Named choice combined with a little icon. */
public final class ColorChoice extends TextItem {

    private DialogActivity theme;

    public ColorChoice(final String name, final String value,
            final DialogActivity theme) {

        super(name, value);

        this.theme = theme;
    }

    @Override
    public final BitmapImage getIcon() {
        // Assumes every language key has an alternate icon id; a missing entry fails when unboxed.
        final Integer iconId = (Integer) TextFormatter.languageIdsAlt.get((String) value);

        return theme.getImage(iconId.intValue());
    }
}
