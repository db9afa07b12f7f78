package com.brasaren.androidonline;

/**
 * Hands received bytes to the session's parser.
 */
final class DataReceivedTask implements Runnable {
    private ConnectionCallbacks owner;
    private byte[] data;
    private ServerRequest session;

    DataReceivedTask(ConnectionCallbacks owner, ServerRequest session, byte[] data) {
        this.owner = owner;
        this.session = session;
        this.data = data;
    }

    @Override
    public final void run() {
        // Bytes from a replaced transport are ignored.
        if (session == owner.connection.transport) {
            NetworkManager.handleMessage(owner.connection, data);
        }
    }
}
