/*
 * Base for messages that begin with a two-byte server time, 0 to 65535. Subclasses such as
 * ProfileA call super first in readFrom and writeTo, so the time comes before their own fields.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TimedMessage extends NetworkMessage {
  public int serverTime;

  @Override
  void readFrom(InputStream istream) throws IOException {
    serverTime = (int) readUnsigned(istream, 2);
  }

  @Override
  void writeTo(OutputStream ostream) throws IOException {
    writeUnsigned(ostream, serverTime, 2);
  }

  protected final Integer getServerTime() {                                                           // null if less than 10
    // For example, a serverTime of 9 gives null and 10 gives 10.
    return serverTime < 10 ? null : serverTime;
  }
}
