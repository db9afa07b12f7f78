/*
 * Decodes and encodes a message that, after the base GameStateMessage fields, carries a
 * ChatEnabledStatus and, only when that status is SUCCESS, a game state. readFrom and writeTo must
 * keep the same field order, since each side reads exactly what the other wrote.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChatEnabledAckMessage extends GameStateMessage {
    public ChatEnabledStatus status;

    @Override
    final void readFrom(InputStream in) throws IOException {
        super.readFrom(in);

        // A value WireCodec cannot map to a ChatEnabledStatus comes back as null, and the message
        // is rejected.
        status = WireCodec.readEnum(in, ChatEnabledStatus.class);
        if (status == null) {
            WireCodec.throwInvalidMessage();
        }
        if (status == ChatEnabledStatus.SUCCESS) {
            // On success, the state must contain a playing game, otherwise the message is
            // rejected.
            super.state = WireCodec.readState(in);
            boolean hasPlayingGame = super.state.session != null;
            if (!hasPlayingGame) {
                WireCodec.throwInvalidMessage();
            }
        }
    }


    @Override
    final void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        WireCodec.writeEnum(out, status);
        // OUTDATED writes nothing after the status, which matches readFrom reading no state in
        // that case.
        if (status == ChatEnabledStatus.SUCCESS) {
            WireCodec.writeState(out, super.state);
        }
    }


    @Override
    public final String describe() {
        return WireCodec.formatCommand("ChatEnabledA",
                "serverTime", getServerTime(),
                null, super.state,
                null, status);
    }
}
