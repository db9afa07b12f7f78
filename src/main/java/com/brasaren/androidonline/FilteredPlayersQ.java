package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeInt;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Player search by filter with paging: afterName and a positive maxPlayerPk come together, or neither.
 */
public class FilteredPlayersQ extends NetworkMessage {
  public String filter;
  public int maxPlayerPk;
  public String afterName;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    filter = readString(istream);
    maxPlayerPk = (int) readUnsigned(istream, 4);
    afterName = readString(istream);
    // Every field is read before checking, so the stream stays aligned.
    if (filter == null)
      throwInvalidMessage();
    if (!(filter.length() <= 14))
      throwInvalidMessage();
    if (!(maxPlayerPk >= 0))
      throwInvalidMessage();
    // maxPlayerPk 0 with afterName null means the first page, and a positive value with afterName set
    // means a later page.
    if (!(afterName != null && maxPlayerPk > 0 || afterName == null && maxPlayerPk == 0))
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeString(ostream, filter);
    writeInt(ostream, maxPlayerPk);
    writeString(ostream, afterName);
  }

  @Override
  public final String describe() {
    return formatCommand("FilteredPlayersQ", "filter", filter, "maxPlayerPk", maxPlayerPk, "first", Utils.wrapInAngles(afterName));
  }
}
