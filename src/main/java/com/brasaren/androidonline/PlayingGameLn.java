/*
 * Notification of a game step that may carry a move, a result and, once the game is over, its
 * final state. On the wire come the optional move, then its time only when a move is present, then
 * the result, then the state only when the result is not uncompleted. writeTo follows the same
 * order, so the fields must agree with each other before writing.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.formatMillisAsSeconds;
import static com.brasaren.androidonline.WireCodec.readGameResult;
import static com.brasaren.androidonline.WireCodec.readState;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeGameResult;
import static com.brasaren.androidonline.WireCodec.writeState;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayingGameLn extends NetworkMessage {
  public int time;                                                                                  // in millis
  public String move;
  public GameResult gameResult;
  public GameUpdate state;                                                                           // non null if completed

  @Override
  final void readFrom(InputStream istream) throws IOException {
    move = readString(istream);
    if (move != null) {
      // Time takes three bytes, so it goes up to 16777215 ms, about 4.7 hours; zero is rejected,
      // so a present move always has a positive time.
      time = (int) readUnsigned(istream, 3);
      if (time <= 0)
        throwInvalidMessage();
    }

    gameResult = readGameResult(istream);
    // A move or a finished result must be present: no move with an uncompleted result fails, while
    // no move with a finished result passes.
    if (move == null && gameResult.isUncompleted())
      throwInvalidMessage();

    // The state block is read only after the result, because its presence depends on the result.
    if (!gameResult.isUncompleted())
      state = readState(istream);
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeString(ostream, move);
    if (move != null)
      writeUnsigned(ostream, time, 3);

    writeGameResult(ostream, gameResult);
    if (!gameResult.isUncompleted())
      writeState(ostream, state);
  }

  @Override
  public final String describe() {
    // Time is shown in seconds and only when a move exists, and an uncompleted result is shown as
    // absent.
    return formatCommand("PlayingGameLN",
                         "time", move == null ? null : formatMillisAsSeconds(time),
                         "move", move,
                         "gameResult", gameResult.isUncompleted() ? null : gameResult,
                         null, state);
  }
}
