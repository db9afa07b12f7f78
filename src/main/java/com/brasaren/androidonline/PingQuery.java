/*
 * Ping request with an empty body; it extends NetworkMessage directly, unlike PingAnswer, which
 * extends TimedMessage.
 */
package com.brasaren.androidonline;

import java.io.InputStream;
import java.io.OutputStream;

public class PingQuery extends NetworkMessage {
    public PingQuery() {
    }

    @Override
    final void readFrom(InputStream inputStream) {
    }

    @Override
    final void writeTo(OutputStream outputStream) {
    }

    @Override
    public final String describe() {
        return WireCodec.formatCommand("PingQ", new Object[0]);
    }
}
