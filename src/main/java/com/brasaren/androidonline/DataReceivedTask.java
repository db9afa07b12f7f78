/*
 * On the main thread, hands received bytes to NetworkManager.handleMessage, but only while the
 * sending transport is still the manager's current one.
 */
package com.brasaren.androidonline;

final class DataReceivedTask implements Runnable {
    private ConnectionCallbacks owner;
    private byte[] data;
    private ServerRequest transport;

    DataReceivedTask(ConnectionCallbacks owner, ServerRequest transport, byte[] data) {
        this.owner = owner;
        this.transport = transport;
        this.data = data;
    }

    @Override
    public final void run() {
        if (transport == owner.connection.transport) {
            NetworkManager.handleMessage(owner.connection, data);
        }
    }
}
