/*
 * Decodes and encodes a login request: login type, user name, password, an optional 20-byte token
 * and a counted list of device info pairs. readFrom reads every field first and then validates
 * them. The type and the OS and VERSION entries are required, and guests must send neither name
 * nor password. Other types need a valid user name, and new players a password accepted by
 * isValidTag. writeTo writes the same layout without validating.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBytes;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readEnumSet;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeEnumSet;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

public class LoginQuery extends NetworkMessage {
  public LoginType loginType;
  public String userName;
  public String password;
  public byte[] loginToken;
  /**
   * EnumMap keeps entries in key declaration order, which is the order writeTo emits them.
   */
  public final Map<DeviceInfoKey, String> deviceInfo = new EnumMap<>(DeviceInfoKey.class);

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    loginType = readEnum(inputStream, LoginType.class);
    userName = readString(inputStream);
    password = readString(inputStream);
    // A flag set tells whether the 20-byte login token follows; without the flag no bytes are
    // consumed.
    if (readEnumSet(inputStream, LoginInfoFlag.class).contains(LoginInfoFlag.DEVICE_ID)) {
      loginToken = readBytes(inputStream, 20);
    }
    {
      // The count is one byte, so at most 255 pairs can be announced; a repeated key replaces the
      // earlier value.
      int size = (int) readUnsigned(inputStream, 1);
      for (int i = 0; i < size; i++) {
        DeviceInfoKey key = readEnum(inputStream, DeviceInfoKey.class);
        String value = readString(inputStream);
        if (key == null) {
          throwInvalidMessage();
        }
        if (value == null) {
          throwInvalidMessage();
        }
        // Values of up to 63 characters pass.
        if (!(value.length() < 64)) {
          throwInvalidMessage();
        }
        deviceInfo.put(key, value);
      }
    }
    if (loginType == null) {
      throwInvalidMessage();
    }
    // OS and VERSION must both be present, so a query with no device info is refused.
    if (deviceInfo.get(DeviceInfoKey.OS) == null) {
      throwInvalidMessage();
    }
    if (deviceInfo.get(DeviceInfoKey.VERSION) == null) {
      throwInvalidMessage();
    }
    if (loginType == LoginType.GUEST) {
      if (!(userName == null)) {
        throwInvalidMessage();
      }
      if (!(password == null)) {
        throwInvalidMessage();
      }
    } else {
      if (!(Utils.isValidUsername(userName))) {
        throwInvalidMessage();
      }
      // Plain LOGIN skips the password check, so any password, including null, passes for it.
      if (loginType == LoginType.NEW_PLAYER) {
        if (!(Utils.isValidTag(password))) {
          throwInvalidMessage();
        }
      }
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    writeEnum(outputStream, loginType);
    writeString(outputStream, userName);
    writeString(outputStream, password);
    // The flag must match the presence of loginToken, or the reader would misalign the following
    // bytes.
    writeEnumSet(outputStream, LoginInfoFlag.class, Utils.buildEnumSet(LoginInfoFlag.class, loginToken != null, LoginInfoFlag.DEVICE_ID));
    if (loginToken != null) {
      outputStream.write(loginToken);
    }
    // The size must fit in one byte for the reader's count to match.
    writeUnsigned(outputStream, deviceInfo.size(), 1);
    for (Map.Entry<DeviceInfoKey, String> entry : deviceInfo.entrySet()) {
      writeEnum(outputStream, entry.getKey());
      writeString(outputStream, entry.getValue());
    }
  }

  @Override
  public final String describe() {
    // Descriptions leave out the password, and guest ones the user name too.
    return loginType == LoginType.GUEST
            ? formatCommand("LoginQ", null, loginType, "device", loginToken != null ? Preconditions.encodeToString(loginToken) : null, "info", deviceInfo)
            : formatCommand("LoginQ", null, loginType, null, Utils.wrapInAngles(userName), "device",
            loginToken != null ? Preconditions.encodeToString(loginToken) : null, "info", deviceInfo);
  }
}
