/*
 * Ordered sections that DialogLayout lays out, kept in the order they were added.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class SectionList {
	public final List sections = new ArrayList();
}
