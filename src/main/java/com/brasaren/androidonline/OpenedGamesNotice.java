/*
 * Carries open-game changes: records to add and ids to remove. Each added record begins with a
 * flag set naming the optional fields that follow. Next come the id, variant, name, optional
 * rating and time control, then the color and filter when flagged, and a player name only for
 * SELECTED_PLAYER. readFrom rebuilds OpenGameRequest objects and rejects bad records. writeTo
 * emits the same layout, so the two must stay in step.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OpenedGamesNotice extends NetworkMessage {
    public final List removed = new ArrayList();
    public final List added = new ArrayList();

    public OpenedGamesNotice() {
    }

    @Override
    final void readFrom(InputStream in) throws IOException {
        // The count is an unsigned two-byte value, so one message describes at most 65535
        // additions.
        int addedCount = (int) WireCodec.readUnsigned(in, 2);
        while (addedCount > 0) {
            Set flags = WireCodec.readEnumSet(in, OpenGameFlag.class);
            // Read as unsigned 32 bits and cast to int, so an id of 2^31 or more becomes negative
            // and is rejected below.
            int gameId = (int) WireCodec.readUnsigned(in, 4);
            GameVariant variant = WireCodec.readEnum(in, GameVariant.class);
            String name = WireCodec.readString(in);
            int rating = WireCodec.readOptionalShort(in);
            TimeControl timeControl = WireCodec.readTimeControl(in);
            OpponentType colorFilter;
            // An unflagged field takes ANY, which matches writeTo: it omits a field exactly when
            // the field equals ANY.
            if (flags.contains(OpenGameFlag.START_GAME_COLOR)) {
                colorFilter = WireCodec.readEnum(in, OpponentType.class);
            } else {
                colorFilter = OpponentType.ANY;
            }
            GameFilter filter;
            if (flags.contains(OpenGameFlag.CUSTOM_GAME_FILTER)) {
                filter = WireCodec.readEnum(in, GameFilter.class);
            } else {
                filter = GameFilter.ANY;
            }
            if (gameId < 0) {
                WireCodec.throwInvalidMessage();
            }
            if (variant == null) {
                WireCodec.throwInvalidMessage();
            }
            if (name == null) {
                WireCodec.throwInvalidMessage();
            }
            if (colorFilter == null) {
                WireCodec.throwInvalidMessage();
            }
            if (filter == null) {
                WireCodec.throwInvalidMessage();
            }
            String playerName = null;
            // The player name is on the wire only for SELECTED_PLAYER and must pass
            // Utils.isValidUsername; for other filters it stays null.
            if (filter == GameFilter.SELECTED_PLAYER) {
                playerName = WireCodec.readString(in);
                if (!Utils.isValidUsername(playerName)) {
                    WireCodec.throwInvalidMessage();
                }
            }
            this.added.add(new OpenGameRequest(gameId, variant, name, rating, timeControl, colorFilter, filter, playerName));
            addedCount--;
        }
        // Removed games arrive as a list of Integer ids; any negative id rejects the message.
        WireCodec.readList(in, this.removed, Integer.class);
        Iterator it = this.removed.iterator();
        while (it.hasNext()) {
            if (((Integer) it.next()).intValue() < 0) {
                WireCodec.throwInvalidMessage();
            }
        }
    }

    @Override
    final void writeTo(OutputStream out) throws IOException {
        WireCodec.writeUnsigned(out, this.added.size(), 2);
        for (OpenGameRequest item : (List<OpenGameRequest>) this.added) {
            boolean isSettingColor;
            // Flags are derived from the values, so a non-ANY color or filter always sets the flag
            // the reader needs to expect that field.
            if (item.colorFilter != OpponentType.ANY) {
                isSettingColor = true;
            } else {
                isSettingColor = false;
            }
            boolean sendGameFilter;
            if (item.filter != GameFilter.ANY) {
                sendGameFilter = true;
            } else {
                sendGameFilter = false;
            }
            Class cls = OpenGameFlag.class;
            WireCodec.writeEnumSet(out, OpenGameFlag.class, Utils.buildEnumSet(cls, Boolean.valueOf(isSettingColor), OpenGameFlag.START_GAME_COLOR, Boolean.valueOf(sendGameFilter), OpenGameFlag.CUSTOM_GAME_FILTER));
            WireCodec.writeInt(out, item.gameId);
            WireCodec.writeEnum(out, item.variant);
            WireCodec.writeString(out, item.name);
            WireCodec.writeOptionalShort(out, item.rating);
            WireCodec.writeTimeControl(out, item.timeControl);
            if (isSettingColor) {
                WireCodec.writeEnum(out, item.colorFilter);
            }
            if (sendGameFilter) {
                WireCodec.writeEnum(out, item.filter);
            }
            // SELECTED_PLAYER is not ANY, so its filter flag and value were written first and the
            // reader knows to read this name.
            if (item.filter == GameFilter.SELECTED_PLAYER) {
                WireCodec.writeString(out, item.selectedPlayerName);
            }
        }
        WireCodec.writeList(out, this.removed, Integer.class);
    }

    @Override
    public final String describe() {
        // Logs only the sizes of the two lists, not their contents.
        return WireCodec.formatCommand("OpenedGamesN", "added", Integer.valueOf(this.added.size()), "removed", Integer.valueOf(this.removed.size()));
    }
}
