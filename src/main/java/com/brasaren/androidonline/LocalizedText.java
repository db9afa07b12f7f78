package com.brasaren.androidonline;

/**
 * One parsed entry: a variant, a language code and its link text.
 */
public final class LocalizedText {
    final GameVariant side;
    final String lang;
    final String text;

    LocalizedText(GameVariant variant, String lang, String text) {
        side = variant;
        this.lang = lang;
        this.text = text;
    }
}
