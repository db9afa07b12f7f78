/*
 * Carries a game setup as an open-game request. The wire form is the setup alone, read and written
 * by WireCodec; unlike OpenGameAnswer, neither method calls the superclass read or write.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpenGameQuery extends NetworkMessage {
    public GameSetup game;

    public OpenGameQuery() {
    }

    @Override
    final void readFrom(InputStream in) throws IOException {
        this.game = WireCodec.readGameSetup(in);
    }

    @Override
    final void writeTo(OutputStream out) throws IOException {
        WireCodec.writeGameSetup(out, this.game);
    }

    @Override
    public final String describe() {
        return WireCodec.formatCommand("OpenedGameQ", null, this.game);
    }
}
