/*
 * Carries changes to the player list: added players as PlayerRef entries and removed players as
 * name strings. Both lists are written in the order they are read, added first. No entry is
 * validated beyond what WireCodec itself does.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PlayersNotice extends NetworkMessage {
    public final List removed = new ArrayList();
    public final List added = new ArrayList();

    public PlayersNotice() {
    }

    @Override
    final void readFrom(InputStream in) throws IOException {
        WireCodec.readList(in, this.added, PlayerRef.class);
        WireCodec.readList(in, this.removed, String.class);
    }

    @Override
    final void writeTo(OutputStream out) throws IOException {
        WireCodec.writeList(out, this.added, PlayerRef.class);
        WireCodec.writeList(out, this.removed, String.class);
    }

    @Override
    public final String describe() {
        return WireCodec.formatCommand("PlayersN", "added", Integer.valueOf(this.added.size()), "removed", Integer.valueOf(this.removed.size()));
    }
}
