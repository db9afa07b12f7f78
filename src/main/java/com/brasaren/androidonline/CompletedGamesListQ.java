/*
 * Request for a user's completed games in one variant. It carries a login that must name a real
 * user, then the variant, then a maxGamePk bound, written and read in that order.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeInt;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompletedGamesListQ extends NetworkMessage {
  public String login;                                                                              // real user
  public GameVariant variant;
  public int maxGamePk;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    login = readString(istream);
    if (login == null)
      throwInvalidMessage();
    // A present string is not enough; Utils.isRealUser has to accept it too.
    if (!Utils.isRealUser(login))
      throwInvalidMessage();
    variant = readEnum(istream, GameVariant.class);
    if (variant == null)
      throwInvalidMessage();
    // maxGamePk is passed through as read; four-byte values above Integer.MAX_VALUE turn negative
    // in the int cast.
    maxGamePk = (int) readUnsigned(istream, 4);
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeString(ostream, login);
    writeEnum(ostream, variant);
    // The reader expects maxGamePk as four unsigned bytes after the variant.
    writeInt(ostream, maxGamePk);
  }

  @Override
  public final String describe() {
    return formatCommand("CompletedGamesListQ", null, Utils.wrapInAngles(login), null, variant, "maxGamePk", maxGamePk);
  }
}
