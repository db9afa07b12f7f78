/*
 * Request for one user's profile by name; the name is a single string that must be present and
 * accepted by Utils.isRealUser.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProfileQ extends NetworkMessage {
  public String name;                                                                               // real user

  @Override
  final void readFrom(InputStream istream) throws IOException {
    name = readString(istream);
    if (name == null)
      throwInvalidMessage();
    // Running the null check first keeps a null name away from Utils.isRealUser.
    if (!Utils.isRealUser(name))
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeString(ostream, name);
  }

  @Override
  public final String describe() {
    return formatCommand("ProfileQ", null, Utils.wrapInAngles(name));
  }
}
