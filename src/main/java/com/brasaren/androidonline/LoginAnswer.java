package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBytes;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Login reply carrying the login name and, for real users, the login token.
 */
public class LoginAnswer extends TimedMessage {
  public String login;
  public byte[] loginToken;

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    super.readFrom(inputStream);
    login = readString(inputStream);
    if (login == null) {
      throwInvalidMessage();
    }
    // The login token is present only when isRealUser accepts the login; writer and reader must use
    // the same test.
    if (Utils.isRealUser(login)) {
      loginToken = readBytes(inputStream, 20);
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    writeString(outputStream, login);
    if (Utils.isRealUser(login)) {
      // loginToken must be set for real users or this write fails.
      outputStream.write(loginToken);
    }
  }

  @Override
  public final String describe() {
    return formatCommand("LoginA", "serverTime", getServerTime(), null, Utils.wrapInAngles(login), "device", loginToken != null ? Preconditions.encodeToString(loginToken) : null);
  }
}
