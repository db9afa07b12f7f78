/*
 * Wraps each transport callback in a task that holds this object and the reporting transport, then
 * queues it with runOnMainThread, so handling runs on the main thread. Every task compares its
 * transport with the manager's current one when it runs, and ignores the callback if they differ.
 */
package com.brasaren.androidonline;

/**
 * Forwards transport callbacks to the session's event sink.
 */
final class ConnectionCallbacks implements MessageListener {
    final NetworkManager connection;

    ConnectionCallbacks(NetworkManager connection) {
        this.connection = connection;
    }

    @Override
    public final void onConnected(ServerRequest transport) {
        connection.eventSink.runOnMainThread(new ConnectedTask(this, transport));
    }

    @Override
    public final void onBytes(ServerRequest transport, byte[] buf) {
        connection.eventSink.runOnMainThread(new DataReceivedTask(this, transport, buf));
    }

    @Override
    public final void onClosed(ServerRequest transport, String reason) {
        connection.eventSink.runOnMainThread(new DisconnectTask(this, transport, reason));
    }

    @Override
    public final void onError(ServerRequest transport, Exception ex) {
        connection.eventSink.runOnMainThread(new ErrorTask(this, transport, ex));
    }
}
