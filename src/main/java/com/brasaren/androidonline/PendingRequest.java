/*
 * Holds a filter, a list of players and two counters; clear resets all of them to empty.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class PendingRequest {

	public final List players = new ArrayList();
	public String filter;
	public int maxPlayerPk, total;

	public final void clear() {
		filter = null;
		maxPlayerPk = 0;
		total = 0;
		players.clear();
	}
}
