/*
 * Request sending the player's move, its time and a result, always in that order. Unlike
 * PlayingGameLn, the time is always on the wire and may be zero, and no state follows.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.formatMillisAsSeconds;
import static com.brasaren.androidonline.WireCodec.readGameResult;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeGameResult;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayingGameQ extends NetworkMessage {
  public int time;                                                                                  // in millis, non negative
  public String move;
  public GameResult gameResult;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    // Three unsigned bytes give 0 to 16777215 milliseconds.
    time = (int) readUnsigned(istream, 3);
    if (time < 0)
      throwInvalidMessage();
    move = readString(istream);
    gameResult = readGameResult(istream);
    // A null move is accepted only with a finished result; a null move together with an
    // uncompleted result is rejected.
    if (move == null && gameResult.isUncompleted())
      throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeUnsigned(ostream, time, 3);
    writeString(ostream, move);
    // The reader takes time, move and result in exactly this order, so the three writes must stay
    // in this sequence.
    writeGameResult(ostream, gameResult);
  }

  @Override
  public final String describe() {
    return formatCommand("PlayingGameQ", 
                         "time", formatMillisAsSeconds(time),
                         null, move,
                         null, gameResult.isUncompleted()? null : gameResult);
  }
}
