/*
 * Holds a single chat line with the same wire layout as ChatN: one string on the way in and on the
 * way out, required to be present when read.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChatQ extends NetworkMessage {
  public String text;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    text = readString(istream);
    // An absent string is rejected here, so after a successful read text is never null.
    if (text == null)
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeString(ostream, text);
  }

  @Override
  public final String describe() {
    return formatCommand("ChatQ", null, text);
  }
}
