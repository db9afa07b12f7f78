/*
 * Labelled value for spinner lists; no icon by default and a fixed text colour.
 */
package com.brasaren.androidonline;

public class TextItem extends NamedItem {
    public TextItem(Object value, String label) {
        super(value, label);
    }

    public BitmapImage getIcon() {
        return null;
    }

    int textColor = -268616;
}
