/*
 * Parses a table of rules links and picks one by variant and language. The text has "[variant]"
 * section lines followed by "<language> <url>" lines, and each accepted line becomes a
 * LocalizedText for the current section. Any bad line logs an error, empties the table and stops
 * parsing, so one mistake leaves no entries. findText then searches the entries in file order.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class LocalizedTextTable {
    /**
     * LocalizedText entries in the order they appear in the text.
     */
    private final List entries = new ArrayList();

    public LocalizedTextTable(String textTable) {
        String[] lines = Preconditions.splitSkipEmpty(textTable, '\n');
        GameVariant currentVariant = null;

        for (String line : lines) {
            // "[variant]" starts a section; other lines are "<code> <url>"
            if (line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']') {
                // An unknown variant name aborts the whole parse.
                currentVariant = TextFormatter.findGameTypeByName(line.substring(1, line.length() - 1));

                if (currentVariant == null) {
                    reportError(line);

                    return;
                }
            } else {
                String[] parts = Preconditions.splitKeepEmpty(line, ' ');

                // A link line fails when it comes before any section, does not split into exactly
                // two parts on single spaces (so a double space also fails), or has a language
                // code missing from TextFormatter.languageIds.
                if (currentVariant == null || parts.length != 2 || !TextFormatter.languageIds.containsKey(parts[0])) {
                    reportError(line);

                    return;
                }

                String url = parts[1];

                if (url.contains("://")) {
                    if (!url.startsWith("https")) {
                        reportError(line);

                        return;
                    }
                } else {
                    url = "http://" + url;
                }

                entries.add(new LocalizedText(currentVariant, parts[0], url));
            }
        }
    }

    /**
     * Returns the first URL for variant in preferredLang, then in "en", then in any language; null
     * when the variant has no entries or the table was cleared.
     */
    public final String findText(GameVariant variant, String preferredLang) {
        Preconditions.checkNotNull(variant);
        Preconditions.checkNotNull(preferredLang);

        // try the preferred language, then English, then any language
        String[] langOrder = new String[]{preferredLang, "en", null};
        int i = 0;

        String text;
        List matches;

        while (true) {
            if (i >= 3) {
                text = null;
                break;
            }

            String lang = langOrder[i];

            matches = new ArrayList();

            for (Object item : entries) {
                LocalizedText entry = (LocalizedText) item;

                if ((variant == null || variant == entry.variant) && (lang == null || lang.equals(entry.lang))) {
                    matches.add(entry);
                }
            }

            if (!matches.isEmpty()) {
                text = ((LocalizedText) matches.get(0)).url;

                break;
            }

            ++i;
        }

        return text;
    }

    /**
     * Also drops entries parsed before the bad line, so findText then returns null for every
     * query.
     */
    private void reportError(String brokenRule) {
        Log.error(Preconditions.format("Checkers rules has error: %s", new Object[]{brokenRule}));

        entries.clear();
    }
}
