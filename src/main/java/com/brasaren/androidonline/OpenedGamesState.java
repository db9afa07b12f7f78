/*
 * A state message with an empty body: read consumes no bytes, write emits nothing, and isValid
 * always returns true.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;

import java.io.InputStream;
import java.io.OutputStream;

final class OpenedGamesState extends Message {
  OpenedGamesState() {
    super(EmptyPayload.class);
  }

  @Override
  public final StateType getType() {
    return StateType.OPENED_GAMES;
  }

  @Override
  public final void read(InputStream inputStream) {
    // Each read replaces any earlier payload with a new EmptyPayload.
    payload = new EmptyPayload();
  }

  @Override
  public final void write(OutputStream outputStream) {
  }

  @Override
  public final boolean isValid() {
    return true;
  }

  @Override
  public final String describe() {
    return formatCommand("OpenedGamesL");
  }
}
