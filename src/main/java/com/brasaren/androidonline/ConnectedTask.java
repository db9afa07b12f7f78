/*
 * Runs on the main thread once a transport reports it is connected, and does nothing unless that
 * transport is still the manager's current one. It records the MAC address, rebuilds the login
 * query's device info from every non-null DeviceInfoKey value, sends the login query and signals a
 * connection state change.
 */
package com.brasaren.androidonline;

final class ConnectedTask implements Runnable {
    private ConnectionCallbacks owner;
    private ServerRequest transport;

    ConnectedTask(ConnectionCallbacks owner, ServerRequest transport) {
        this.owner = owner;
        this.transport = transport;
    }

    @Override
    public final void run() {

        if (transport == owner.connection.transport) {
            Preconditions.checkSameEnum(owner.connection.connectionState, ConnectionState.CONNECTING);

            Log.debug();
            owner.connection.eventSink.setValue(DeviceInfoKey.MAC,
                    owner.connection.transport.getMacAddress());

            // Cleared first so keys that have no value now do not keep one from an earlier
            // connect.
            owner.connection.loginQuery.deviceInfo.clear();
            for (DeviceInfoKey key : DeviceInfoKey.values()) {
                String value = owner.connection.eventSink.getValue(key);
                if (value != null) {
                    owner.connection.loginQuery.deviceInfo.put(key, value);
                }
            }

            owner.connection.sendMessage(owner.connection.loginQuery);
            owner.connection.notifyListener(new NetworkEvent(NetworkChangeType.CONNECTION_STATE_CHANGED));
        }
    }
}
