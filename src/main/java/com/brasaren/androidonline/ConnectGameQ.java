/*
 * Request to join a game by key, with a flag for chat; the key goes first as four bytes, then the
 * boolean.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBoolean;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeBoolean;
import static com.brasaren.androidonline.WireCodec.writeInt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectGameQ extends NetworkMessage {
  public int gamePk;
  public boolean chat = false;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    gamePk = (int) readUnsigned(istream, 4);
    // Both fields are consumed before the key is checked.
    chat = readBoolean(istream);
    // A key above Integer.MAX_VALUE wraps negative in the int cast and is rejected.
    if (gamePk < 0)
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeInt(ostream, gamePk);
    writeBoolean(ostream, chat);
  }

  @Override
  public final String describe() {
    return formatCommand("ConnectGameQ", null, gamePk, "chat", chat);
  }
}
