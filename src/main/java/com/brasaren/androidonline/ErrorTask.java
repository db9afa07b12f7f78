/*
 * On the main thread, passes a transport error to the listener as a NetworkEvent whose exception
 * field holds it. Errors from a transport that is no longer current are dropped.
 */
package com.brasaren.androidonline;

final class ErrorTask implements Runnable {
    private ConnectionCallbacks owner;
    private Exception ex;
    private ServerRequest transport;

    ErrorTask(ConnectionCallbacks owner, ServerRequest transport, Exception ex) {
        this.owner = owner;
        this.transport = transport;
        this.ex = ex;
    }

    @Override
    public final void run() {

        if (transport == owner.connection.transport) {
            Log.warn();
            NetworkEvent connectionEvent = new NetworkEvent();
            connectionEvent.exception = ex;
            owner.connection.notifyListener(connectionEvent);
        }
    }
}
