/*
 * Kinds of gap before a dialog row, each mapped to pixels.
 */
package com.brasaren.androidonline;

public enum Spacing {
	TOP, RELATED, UNRELATED, DOUBLE_SPACE, BUTTONS
}
