/*
 * Answer to a profile request. After the server time it reads a last-seen value, a maxGamePk and a
 * one-byte count of per-variant statistics records. Each record holds a variant, wins, draws and
 * losses as three-byte counts, a required rating and a rated flag, and becomes a MatchParams.
 * writeTo emits the same fields in the same order, and describe renders lastSeen by its three
 * cases.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBoolean;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readOptionalShort;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeBoolean;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeInt;
import static com.brasaren.androidonline.WireCodec.writeOptionalShort;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileA extends TimedMessage {
  public long lastSeen;                                                                             // one of the three: time; -1 - user not found; 0 - online
  public int maxGamePk;
  public final List<MatchParams> statistics = new ArrayList<MatchParams>();

  @Override
  final void readFrom(InputStream istream) throws IOException {
    super.readFrom(istream);

    // Read as eight unsigned bytes straight into a long, with no int cast.
    lastSeen = readUnsigned(istream, 8);
    if (lastSeen < -1)
      throwInvalidMessage();
    maxGamePk = (int) readUnsigned(istream, 4);
    // Unlike the game keys in other messages, maxGamePk here accepts -1.
    if (maxGamePk < -1)
      throwInvalidMessage();
    // The one-byte count allows at most 255 records.
    for (int count = (int) readUnsigned(istream, 1); count > 0; --count) {
      GameVariant variant = readEnum(istream, GameVariant.class);
      // Three bytes cap each of wins, draws and losses at 16777215.
      int wins = (int) readUnsigned(istream, 3);
      int draws = (int) readUnsigned(istream, 3);
      int losses = (int) readUnsigned(istream, 3);
      int rating = readOptionalShort(istream);
      boolean rated = readBoolean(istream);
      // All fields of a record are read before checking, so a bad variant or rating fails only
      // after the whole record has been consumed.
      if (variant == null)
        throwInvalidMessage();
      // Here the rating, unlike other optional shorts, has to be present.
      if (rating == -1)
        throwInvalidMessage();
      statistics.add(new MatchParams(variant, wins, draws, losses, rating, rated));
    }
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    super.writeTo(ostream);

    writeUnsigned(ostream, lastSeen, 8);
    writeInt(ostream, maxGamePk);
    writeUnsigned(ostream, statistics.size(), 1);
    for (MatchParams matchParams : statistics) {
      writeEnum(ostream, matchParams.variant);
      writeUnsigned(ostream, matchParams.wins, 3);
      writeUnsigned(ostream, matchParams.draws, 3);
      writeUnsigned(ostream, matchParams.losses, 3);
      writeOptionalShort(ostream, matchParams.rating);
      writeBoolean(ostream, matchParams.rated);
    }
  }

  @Override
  public final String describe() {
    // For example, -1 gives NOT_FOUND and 0 gives ONLINE; any other value is passed to the Date
    // constructor as epoch milliseconds and formatted by Utils.formatDateTime.
    String lastSeenText = lastSeen == -1 ? "NOT_FOUND" : lastSeen == 0 ? "ONLINE" : Utils.formatDateTime(new Date(lastSeen));
    return formatCommand("ProfileA",
                         "serverTime", getServerTime(),
                         "lastSeen", lastSeenText,
                         "maxGamePk", maxGamePk,
                         "statistics", statistics.size());
  }
}
