/*
 * Answer that carries one finished game. After the server time from TimedMessage, it holds a game
 * header and then a raw block of game bytes prefixed by a two-byte length, and writeTo follows the
 * same order.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBytes;
import static com.brasaren.androidonline.WireCodec.readGameHeader;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeGameHeader;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompletedGameA extends TimedMessage {
  public GameHeader game;
  public byte[] gameData;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    super.readFrom(istream);

    // The header is read with no login or variant context and written below with null and true, so
    // both ends must keep these arguments matched.
    game = readGameHeader(istream, null, null);
    int length = (int) readUnsigned(istream, 2);
    // A two-byte length gives 0 to 65535, and zero is rejected, so gameData holds 1 to 65535
    // bytes.
    if (length <= 0)
      throwInvalidMessage();
    gameData = readBytes(istream, length);
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    super.writeTo(ostream);

    writeGameHeader(ostream, game, null, true);
    writeUnsigned(ostream, gameData.length, 2);
    ostream.write(gameData);
  }

  @Override
  public final String describe() {
    return formatCommand("CompletedGameA", "serverTime", getServerTime());
  }
}
