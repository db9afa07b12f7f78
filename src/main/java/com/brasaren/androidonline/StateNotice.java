/*
 * Carries a game state update alone: the body is the state as WireCodec writes it, with no
 * superclass read or write, and describe logs that state.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StateNotice extends NetworkMessage {
    public GameUpdate state;

    public StateNotice() {
    }

    @Override
    final void readFrom(InputStream in) throws IOException {
        this.state = WireCodec.readState(in);
    }

    @Override
    final void writeTo(OutputStream out) throws IOException {
        WireCodec.writeState(out, this.state);
    }

    @Override
    public final String describe() {
        return WireCodec.formatCommand("StateN", null, this.state);
    }
}
