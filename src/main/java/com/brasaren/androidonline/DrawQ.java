/*
 * Draw request with no fields: readFrom and writeTo do nothing, so the message body is empty.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;

import java.io.InputStream;
import java.io.OutputStream;

public class DrawQ extends NetworkMessage {
  @Override
  final void readFrom(InputStream istream) {
  }

  @Override
  final void writeTo(OutputStream ostream) {
  }

  @Override
  public final String describe() {
    return formatCommand("DrawQ", new Object[0]);
  }
}
