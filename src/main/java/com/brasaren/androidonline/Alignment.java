/*
 * Placement of a section or of items within a row.
 */
package com.brasaren.androidonline;

public enum Alignment {
	FIRST, CENTER, LAST, FILL
}
