package com.brasaren.androidonline;

/**
 * Receives one value: a session event, or an error reported through Preconditions.
 */
public interface Callback {
    /**
     * The value comes as a plain Object, so receivers must check its type before casting.
     */
    void accept(Object value);
}
