/*
 * A state message whose payload is an IndexPayload game index, sent as four bytes. read casts the
 * unsigned value to int, so values of 2^31 and above turn negative and isValid rejects them; e.g.
 * 0x80000000 reads as Integer.MIN_VALUE. write and describe cast the payload to IndexPayload.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.writeInt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PlayingGameState extends Message {
  PlayingGameState() {
    super(IndexPayload.class);
  }

  @Override
  public final StateType getType() {
    return StateType.PLAYING_GAME;
  }

  @Override
  public final void read(InputStream inputStream) throws IOException {
    final int gameId = (int) readUnsigned(inputStream, 4);
    payload = new IndexPayload(gameId);
  }

  @Override
  public final void write(OutputStream outputStream) throws IOException {
    writeInt(outputStream, ((IndexPayload) payload).index);
  }

  @Override
  public final boolean isValid() {
    return ((IndexPayload) payload).index >= 0;
  }

  @Override
  public final String describe() {
    return formatCommand("PlayingGameL", null, ((IndexPayload) payload).index);
  }
}
