/*
 * Answer to a connect request. After the server time comes a ConnectStatus, and only SUCCESS is
 * followed by a game state, which must then include a session; writeTo mirrors this and writes
 * state only for SUCCESS.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readState;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectGameA extends GameStateMessage {
  public ConnectStatus status;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    super.readFrom(istream);
    status = readEnum(istream, ConnectStatus.class);
    if (status == null)
      throwInvalidMessage();

    // For both OUTDATED statuses no state follows on the wire, so this read does not assign state.
    if (status == ConnectStatus.SUCCESS) {
      state = readState(istream);
      if (state.session == null)
        throwInvalidMessage();
    }
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    super.writeTo(ostream);
    writeEnum(ostream, status);
    // state must be set whenever status is SUCCESS, because the reader will expect it.
    if (status == ConnectStatus.SUCCESS)
      writeState(ostream, state);
  }

  @Override
  public final String describe() {
    return formatCommand("ConnectGameA", "serverTime", getServerTime(), null, state, null, status);
  }
}
