/*
 * Carries one chat text. readFrom reads a single string and rejects the message when it is absent,
 * writeTo writes that string back, and describe shows it without a label.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChatN extends NetworkMessage {
  public String text;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    text = readString(istream);
    // A null from readString marks a missing string, which this message does not allow.
    if (text == null)
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeString(ostream, text);
  }

  @Override
  public final String describe() {
    return formatCommand("ChatN", null, text);
  }
}
