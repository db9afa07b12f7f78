/*
 * Reads and writes a leaderboard reply. After the timed header come the variant, a 3-byte
 * position, a 3-byte total and at most 101 player entries, each of which must carry a rating.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readList;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeList;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardAnswer extends TimedMessage {
  public GameVariant variant;
  public int position;
  public int total;
  public final List<PlayerRef> entries = new ArrayList<>();

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    super.readFrom(inputStream);
    variant = readEnum(inputStream, GameVariant.class);
    // The wire holds position plus one, so 0 decodes to -1 and 5 decodes to 4; writeTo adds the
    // one back. Positions run from -1 to 16777214.
    position = (int) readUnsigned(inputStream, 3) - 1;
    total = (int) readUnsigned(inputStream, 3);
    // The variant is checked only after position and total have been read.
    if (variant == null) {
      throwInvalidMessage();
    }
    readList(inputStream, entries, PlayerRef.class);
    // The entry count and ratings are checked only after the whole list is read.
    if (!(entries.size() <= 101)) {
      throwInvalidMessage();
    }
    for (PlayerRef entry : entries) {
      // Every entry must carry a rating; -1 (none) is refused.
      if (!(entry.rating != -1)) {
        throwInvalidMessage();
      }
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    writeEnum(outputStream, variant);
    writeUnsigned(outputStream, position + 1, 3);
    writeUnsigned(outputStream, total, 3);
    writeList(outputStream, entries, PlayerRef.class);
  }

  @Override
  public final String describe() {
    // The description leaves out the entries themselves.
    return formatCommand("LeaderboardA", "serverTime", getServerTime(), null, variant, "position", position, "total", total);
  }
}
