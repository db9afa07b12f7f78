/*
 * Decodes and encodes a server reply listing player names for a name filter. After the timed
 * header come filter, maxPlayerPk, afterName, a 3-byte total and a list of names, in the same
 * order on both sides. All scalar fields are read before any check, and a failed check throws
 * through throwInvalidMessage.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readList;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeInt;
import static com.brasaren.androidonline.WireCodec.writeList;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FilteredPlayersAnswer extends TimedMessage {
  public String filter;
  public int maxPlayerPk;
  public String afterName;
  public int total;
  public final List<String> players = new ArrayList<>();

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    super.readFrom(inputStream);
    filter = readString(inputStream);
    // Four unsigned bytes cast to int: 0xFFFFFFFF becomes -1, which passes the check below, while
    // 0xFFFFFFFE becomes -2 and is refused.
    maxPlayerPk = (int) readUnsigned(inputStream, 4);
    afterName = readString(inputStream);
    // A 3-byte field, so the total always fits in a non-negative int.
    total = (int) readUnsigned(inputStream, 3);
    if (filter == null) {
      throwInvalidMessage();
    }
    // Filters of up to 14 characters pass.
    if (!(filter.length() <= 14)) {
      throwInvalidMessage();
    }
    if (!(maxPlayerPk >= -1)) {
      throwInvalidMessage();
    }
    if (!(total >= 0)) {
      throwInvalidMessage();
    }
    // When afterName is present, total must be 0; when afterName is null any total passes.
    if (!((afterName != null && total == 0) || afterName == null)) {
      throwInvalidMessage();
    }
    readList(inputStream, players, String.class);
    // The list size is checked only after the whole list has been read.
    if (!(players.size() <= 50)) {
      throwInvalidMessage();
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    writeString(outputStream, filter);
    writeInt(outputStream, maxPlayerPk);
    writeString(outputStream, afterName);
    writeUnsigned(outputStream, total, 3);
    writeList(outputStream, players, String.class);
  }

  @Override
  public final String describe() {
    // afterName is labelled "first" in the description, and only the player count is shown, not
    // the names.
    return formatCommand("FilteredPlayersA", "serverTime", getServerTime(), "filter", filter, "maxPlayerPk", maxPlayerPk, "first", Utils.wrapInAngles(afterName),
            "players", players.size());
  }
}
