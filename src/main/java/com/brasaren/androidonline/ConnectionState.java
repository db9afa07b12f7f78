package com.brasaren.androidonline;

/**
 * Connection lifecycle; ConnectedTask requires CONNECTING before it moves on.
 */
public enum ConnectionState {
    // Not connected.
    NONE,
    // Connecting to server.
    CONNECTING,
    // Connected to server.
    CONNECTED
}
