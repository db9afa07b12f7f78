/*
 * Reads and writes the reply to an open-game request. After the inherited fields comes a status,
 * and the game state follows on the wire only when the status is not OUTDATED; readFrom and
 * writeTo follow the same layout.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpenGameAnswer extends GameStateMessage {
    public OpenedStatus status;

    public OpenGameAnswer() {
    }

    @Override
    final void readFrom(InputStream in) throws IOException {
        super.readFrom(in);
        this.status = WireCodec.readEnum(in, OpenedStatus.class);
        if (this.status != OpenedStatus.OUTDATED) {
            this.state = WireCodec.readState(in);
        }
        // A null status rejects the message, but only after readState has already run, because
        // null is not equal to OUTDATED.
        if (this.status == null) {
            WireCodec.throwInvalidMessage();
        }
    }

    @Override
    final void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        WireCodec.writeEnum(out, this.status);
        if (this.status != OpenedStatus.OUTDATED) {
            WireCodec.writeState(out, this.state);
        }
    }

    @Override
    public final String describe() {
        return WireCodec.formatCommand("OpenedGameA", "serverTime", getServerTime(), null, this.state, null, this.status);
    }
}
