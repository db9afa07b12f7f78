package com.brasaren.androidonline;

/**
 * Hands a disconnect reason to the session.
 */
final class DisconnectTask implements Runnable {
    private ConnectionCallbacks owner;
    private String reason;
    private ServerRequest session;

    DisconnectTask(ConnectionCallbacks owner, ServerRequest session, String reason) {
        this.owner = owner;
        this.session = session;
        this.reason = reason;
    }

    @Override
    public final void run() {
        // A disconnect from a replaced transport must not tear down the current session.
        if (session == owner.connection.transport) {
            new StringBuilder("onDisconnect(").append(reason).append(")");
            Log.debug();
            NetworkManager.handleConnectionError(owner.connection, reason);
        }
    }
}
