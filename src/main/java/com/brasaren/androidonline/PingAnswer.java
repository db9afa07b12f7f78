/*
 * Ping answer with an empty body: readFrom and writeTo touch no bytes, and describe prints only
 * its name.
 */
package com.brasaren.androidonline;

import java.io.InputStream;
import java.io.OutputStream;

public class PingAnswer extends TimedMessage {
    public PingAnswer() {
    }

    @Override
    final void readFrom(InputStream inputStream) {
    }

    @Override
    final void writeTo(OutputStream outputStream) {
    }

    @Override
    public final String describe() {
        return WireCodec.formatCommand("PingA", new Object[0]);
    }
}
