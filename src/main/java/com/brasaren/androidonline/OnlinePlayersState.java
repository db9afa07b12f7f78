/*
 * A state message whose payload is a ColorPayload holding one game variant, read and written as a
 * single enum. read does not refuse a null variant, so a null variant is caught only by isValid.
 * write and describe cast the payload, so it must be a ColorPayload.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.writeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class OnlinePlayersState extends Message {
  OnlinePlayersState() {
    super(ColorPayload.class);
  }

  @Override
  public final StateType getType() {
    return StateType.ONLINE_PLAYERS;
  }

  @Override
  public final void read(InputStream inputStream) throws IOException {
    final GameVariant variant = readEnum(inputStream, GameVariant.class);
    payload = new ColorPayload(variant);
  }

  @Override
  public final void write(OutputStream outputStream) throws IOException {
    writeEnum(outputStream, ((ColorPayload) payload).variant);
  }

  @Override
  public final boolean isValid() {
    return ((ColorPayload) payload).variant != null;
  }

  @Override
  public final String describe() {
    return formatCommand("PlayersL", null, ((ColorPayload) payload).variant);
  }
}
