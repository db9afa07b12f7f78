/*
 * On the main thread, passes a closed transport's reason to NetworkManager.handleConnectionError.
 * A close from a transport that is no longer current is ignored, so it never reaches the handling
 * of a newer connection.
 */
package com.brasaren.androidonline;

final class DisconnectTask implements Runnable {
    private ConnectionCallbacks owner;
    private String reason;
    private ServerRequest transport;

    DisconnectTask(ConnectionCallbacks owner, ServerRequest transport, String reason) {
        this.owner = owner;
        this.transport = transport;
        this.reason = reason;
    }

    @Override
    public final void run() {
        if (transport == owner.connection.transport) {
            new StringBuilder("onDisconnect(").append(reason).append(")");
            Log.debug();
            NetworkManager.handleConnectionError(owner.connection, reason);
        }
    }
}
