/*
 * Looks up one language's strings by string id. indexByKey maps the id to a slot, and the
 * translation in that slot is formatted with the arguments. A missing translation falls back to
 * the default text with " ###" appended. isComplete is true only if no slot is empty or carries
 * that marker.
 */
package com.brasaren.androidonline;

import java.util.Map;

public final class LocalizedTable {
    private final String[] fallbacks;
    private final Map indexByKey;
    private final String[] translations;

    LocalizedTable(String[] fallbacks, Map indexByKey, String[] translations) {
        Preconditions.checkNotNull(fallbacks);
        Preconditions.checkNotNull(indexByKey);
        Preconditions.checkNotNull(translations);
        this.fallbacks = fallbacks;
        this.indexByKey = indexByKey;
        this.translations = translations;
    }

    public final String format(int stringId, Object... args) {
        Integer integer = (Integer) indexByKey.get(Integer.valueOf(stringId));
        // An unknown id fails here rather than returning null.
        Preconditions.checkNotNull(integer);
        int i = integer.intValue();
        String format = translations[i];
        // The fallback is returned unformatted, so its placeholders stay as written.
        return format == null ? fallbacks[i] + " ###" : Preconditions.format(format, args);
    }

    public final boolean isComplete() {
        for (String str : translations) {
            if (str == null || str.endsWith(" ###")) {
                return false;
            }
        }
        return true;
    }
}
