/*
 * Lookup tables for a board skin: the numeric resource ids of the eight border images and the
 * numeric ids of named themes. Theme names must match exactly, dots included.
 */
package com.brasaren.androidonline;

import java.util.Map;

public final class BoardSkin {
    public static final Map borderIds = Preconditions.typedMap(Integer.class, BoardImage.class, new Object[]{
                1300, BoardImage.BORDER_TOP_LEFT,
                1301, BoardImage.BORDER_TOP,
                1302, BoardImage.BORDER_TOP_RIGHT,
                1303, BoardImage.BORDER_RIGHT,
                1304, BoardImage.BORDER_BOTTOM_RIGHT,
                1305, BoardImage.BORDER_BOTTOM,
                1306, BoardImage.BORDER_BOTTOM_LEFT,
                1307, BoardImage.BORDER_LEFT});

    private static final Map themeIds = Preconditions.typedMap(String.class, Integer.class, new Object[]{
                ".blackwhite.", 2100,
                ".carton.", 2600,
                ".default.", 2000,
                ".leather.", 2300,
                ".marble.", 2400,
                ".mobile.", 2200,
                ".wood.", 2500});

    /**
     * Returns the id for a name such as ".wood." (2500), or -1 for any unknown name; null is
     * passed to checkNotNull before the lookup.
     */
    public static int themeIdOf(String themeName) {
        Preconditions.checkNotNull(themeName);

        Integer id = (Integer) themeIds.get(themeName);

        return (id == null ? -1 : id.intValue());
    }
}
