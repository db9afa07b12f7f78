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
 * Login reply carrying the session token and, for real users, a device id.
 */
public class LoginAnswer extends TimedMessage {
  public String sessionToken;
  public byte[] deviceId;

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    super.readFrom(inputStream);
    sessionToken = readString(inputStream);
    if (sessionToken == null) {
      throwInvalidMessage();
    }
    // The device id is present only when isRealUser accepts the token; writer and reader must use
    // the same test.
    if (Utils.isRealUser(sessionToken)) {
      deviceId = readBytes(inputStream, 20);
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    writeString(outputStream, sessionToken);
    if (Utils.isRealUser(sessionToken)) {
      // deviceId must be set for real users or this write fails.
      outputStream.write(deviceId);
    }
  }

  @Override
  public final String describe() {
    return formatCommand("LoginA", "serverTime", getServerTime(), null, Utils.wrapInAngles(sessionToken), "device", deviceId != null ? Preconditions.encodeToString(deviceId) : null);
  }
}
