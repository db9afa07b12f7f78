package com.brasaren.androidonline;

import android.net.Uri;

/**
 * Receives the address an activity result returns.
 */
public interface ValueSink {
    void accept(Uri value);
}
