/*
 * Asks for the leaderboard of one game variant; the body is that enum alone, and MessageCodec
 * pairs this query with LeaderboardAnswer.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LeaderboardQuery extends NetworkMessage {
  public GameVariant variant;

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    variant = readEnum(inputStream, GameVariant.class);
    // A null variant is refused on read, while writeTo passes the field to writeEnum unchecked.
    if (variant == null) {
      throwInvalidMessage();
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    writeEnum(outputStream, variant);
  }

  @Override
  public final String describe() {
    return formatCommand("LeaderboardQ", null, variant);
  }
}
