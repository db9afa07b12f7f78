/*
 * Carries one chat flag whose wire form is a single boolean, read and written at the same position
 * so both directions match; describe labels it ChatEnabledQ.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChatSettingMessage extends NetworkMessage {
    public boolean enabled;

    @Override
    final void readFrom(InputStream in) throws IOException {
        enabled = WireCodec.readBoolean(in); // chat
    }


    @Override
    final void writeTo(OutputStream out) throws IOException {
        WireCodec.writeBoolean(out, enabled); // chat
    }


    @Override
    public final String describe() {
        return WireCodec.formatCommand("ChatEnabledQ",
                "chat", enabled);
    }
}
