/*
 * A state message whose payload is a ColorSelectionPayload holding one game variant, read and
 * written as a single enum. Unlike OnlinePlayersState, isValid accepts every payload, so a null
 * variant from readEnum passes. write and describe cast the payload, so it must be a
 * ColorSelectionPayload.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.writeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PlayingGamesListState extends Message {
  PlayingGamesListState() {
    super(ColorSelectionPayload.class);
  }

  @Override
  public final StateType getType() {
    return StateType.PLAYING_GAMES_LIST;
  }

  @Override
  public final void read(InputStream inputStream) throws IOException {
    GameVariant variant = readEnum(inputStream, GameVariant.class);
    payload = new ColorSelectionPayload(variant);
  }

  @Override
  public final void write(OutputStream outputStream) throws IOException {
    writeEnum(outputStream, ((ColorSelectionPayload) payload).variant);
  }

  @Override
  public final boolean isValid() {
    return true;
  }

  @Override
  public final String describe() {
    return formatCommand("PlayingGamesListL", null, ((ColorSelectionPayload) payload).variant);
  }
}
