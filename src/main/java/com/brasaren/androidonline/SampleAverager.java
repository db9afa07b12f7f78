/*
 * Averages integer samples under a lock shared by every instance. An empty list yields 0, and
 * integer division truncates, so samples 3 and 4 give 3.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

final class SampleAverager {
    static final Object LOCK = new Object();
    final List samples = new ArrayList();

    SampleAverager() {
    }

    final int average() {
        int average = 0;
        synchronized (LOCK) {
            if (!this.samples.isEmpty()) {
                int total = 0;
                for (Integer value : (List<Integer>) this.samples) {
                    total = value.intValue() + total;
                }
                average = total / this.samples.size();
            }
            return average;
        }
    }
}
