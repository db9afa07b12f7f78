/*
 * Loads strings from a block map. Block 999 holds the default strings with their ids. Each
 * language in TextFormatter.languageIds may have a block with one translated line per default
 * string. Every loaded language becomes a LocalizedTable sharing the default strings and the id
 * index. load may run only once per instance, and getTable returns null for a language that had no
 * block.
 */
package com.brasaren.androidonline;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class StringTable {

    private String[] strings;
    private final Map tables = new HashMap();
    private Map indexById = new TreeMap();

    private void loadTable(String language, InputStream in) throws IOException {
        Preconditions.checkNotNull(strings);
        Preconditions.checkNotNull(language);
        Preconditions.checkNotNull(in);
        // Line i translates strings[i], so a translation block needs exactly one line per default
        // string; any other line count fails the checks.
        String[] translations = new String[strings.length];
        int i = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, Preconditions.UTF8));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Preconditions.check(i < translations.length);
                Preconditions.checkNotNull(line);
                // The two characters backslash and n become a real newline, so a single line in
                // the file can hold multi-line text.
                line = Utils.replaceAllOccurrences(line, "\\n", "\n");
                translations[i] = line;
                i++;
            }
            Preconditions.checkEquals(i, translations.length);
        } finally {
            WireCodec.closeQuietly(in);
        }
        tables.put(language, new LocalizedTable(strings, indexById, translations));
    }

    public final void load(DataBlockMap blockMap) throws IOException {
        Preconditions.checkNull(strings);
        byte[] blockBuf = blockMap.get(999);
        Preconditions.checkNotNull(blockBuf);
        ByteArrayInputStream in = new ByteArrayInputStream(blockBuf);
        strings = new String[WireCodec.readShort(in)];
        for (int i = 0; i < strings.length; i++) {
            int id = WireCodec.readShort(in);
            // If put returns an earlier value, the id is a duplicate and the check fails.
            Preconditions.checkNull(indexById.put(Integer.valueOf(id), Integer.valueOf(i)));
            strings[i] = WireCodec.readString(in);
            Preconditions.checkNotNull(strings[i]);
        }
        // Leftover bytes after the last string fail this check, which catches a count that
        // disagrees with the data.
        Preconditions.checkEquals(in.available(), 0);
        for (Map.Entry entry : (Set<Map.Entry>) TextFormatter.languageIds.entrySet()) {
            String language = (String) entry.getKey();
            int blockId = ((Integer) entry.getValue()).intValue();
            byte[] buf = blockMap.get(blockId);
            if (buf != null) {
                loadTable(language, new ByteArrayInputStream(buf));
            }
        }
    }

    public final LocalizedTable getTable(String language) {
        return (LocalizedTable) tables.get(language);
    }

    public final Set getTableNames() {
        return tables.keySet();
    }
}
