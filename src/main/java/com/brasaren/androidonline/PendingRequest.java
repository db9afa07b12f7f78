package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class PendingRequest {

	public final List pendingData = new ArrayList();
	public String requestKey;
	public int retryCount, attemptCount;

	/**
	 * Returns the object to its fresh state so it can be reused; the list is emptied in place
	 * because the field is final.
	 */
	public final void clear() {
		requestKey = null;
		retryCount = 0;
		attemptCount = 0;
		pendingData.clear();
	}
}
