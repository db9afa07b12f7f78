/*
 * Request naming one completed game by its key, which is sent as four unsigned bytes.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeInt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompletedGameQ extends NetworkMessage {
  public int gamePk;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    gamePk = (int) readUnsigned(istream, 4);
    // Values above Integer.MAX_VALUE wrap to negative in the int cast and are rejected; for
    // example, 0xFFFFFFFF becomes -1.
    if (gamePk < 0)
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeInt(ostream, gamePk);
  }

  @Override
  public final String describe() {
    return formatCommand("CompletedGameQ", null, gamePk);
  }
}
