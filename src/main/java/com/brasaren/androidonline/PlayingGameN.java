/*
 * Notification that pushes a game state, a move and a result, read in that order. While the result
 * is uncompleted, the move and the session must both be present; once the game has ended, the
 * session must be absent and the move may be null.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readGameResult;
import static com.brasaren.androidonline.WireCodec.readState;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.toDebugString;
import static com.brasaren.androidonline.WireCodec.writeGameResult;
import static com.brasaren.androidonline.WireCodec.writeState;
import static com.brasaren.androidonline.WireCodec.writeString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayingGameN extends NetworkMessage {
  public GameUpdate state;
  public String move;
  public GameResult gameResult;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    state = readState(istream);
    move = readString(istream);
    gameResult = readGameResult(istream);
    // For example, an uncompleted result with a null move fails, and a finished result whose state
    // still has a session fails too.
    if (gameResult.isUncompleted()) {
      if (move == null)
        throwInvalidMessage();
      if (state.session == null)
        throwInvalidMessage();
    }
    else
      if (state.session != null)
        throwInvalidMessage();
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    writeState(ostream, state);
    writeString(ostream, move);
    writeGameResult(ostream, gameResult);
  }

  @Override
  public final String describe() {
    // An ongoing game shows only its session, and a finished one shows the whole state.
    return formatCommand("PlayingGameN", 
                         null, gameResult.isUncompleted()? toDebugString(state.session) : state, 
                         null, move,
                         null, gameResult.isUncompleted() ? null : gameResult);
  }
}
