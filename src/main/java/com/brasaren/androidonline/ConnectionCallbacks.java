package com.brasaren.androidonline;

/**
 * Forwards transport callbacks to the session's event sink.
 */
final class ConnectionCallbacks implements MessageListener {
    /**
     * Session whose event sink receives every transport callback as a task.
     */
    final NetworkManager connection;

    ConnectionCallbacks(NetworkManager connection) {
        this.connection = connection;
    }

    @Override
    public final void onResult(ServerRequest session) {
        // Callbacks only post tasks, so all session state changes happen wherever the event sink
        // runs its tasks.
        connection.eventSink.runOnMainThread(new ConnectedTask(this, session));
    }

    @Override
    public final void onBytes(ServerRequest session, byte[] buf) {
        connection.eventSink.runOnMainThread(new DataReceivedTask(this, session, buf));
    }

    @Override
    public final void onText(ServerRequest session, String reason) {
        connection.eventSink.runOnMainThread(new DisconnectTask(this, session, reason));
    }

    @Override
    public final void onError(ServerRequest session, Exception ex) {
        connection.eventSink.runOnMainThread(new ErrorTask(this, session, ex));
    }
}
