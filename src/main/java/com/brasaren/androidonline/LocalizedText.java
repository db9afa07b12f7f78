package com.brasaren.androidonline;

/**
 * One parsed entry: a variant, a language code and its rules URL.
 */
public final class LocalizedText {
    final GameVariant variant;
    final String lang;
    final String url;

    LocalizedText(GameVariant gameVariant, String lang, String url) {
        variant = gameVariant;
        this.lang = lang;
        this.url = url;
    }
}
