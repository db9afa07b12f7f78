/*
 * Answer to a move request. It carries the server time, a PlayingGameStatus and then a game state
 * for MOVE_SENT and GAME_OVER; MOVE_SENT requires the state to hold a session, and GAME_OVER
 * requires it to have none.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readState;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.toDebugString;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayingGameA extends GameStateMessage {
  public PlayingGameStatus status;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    super.readFrom(istream);
    status = readEnum(istream, PlayingGameStatus.class);
    if (status == null)
      throwInvalidMessage();

    // A null status was rejected above and the enum has three constants, so the default branch is
    // never reached.
    switch (status) {
      case OUTDATED:
        break;
      case MOVE_SENT:
        state = readState(istream);
        if (state.session == null)
          throwInvalidMessage();
        break;
      case GAME_OVER:
        state = readState(istream);
        if (state.session != null)
          throwInvalidMessage();
        break;
      default:
    }
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    super.writeTo(ostream);
    writeEnum(ostream, status);
    // Only OUTDATED skips the state, matching the read.
    if (status != PlayingGameStatus.OUTDATED)
      writeState(ostream, state);
  }

  @Override
  public final String describe() {
    // The session is shown only for MOVE_SENT, the one status whose read guarantees a non-null
    // session.
    return formatCommand("PlayingGameA", 
                         "serverTime", getServerTime(),
                         null, status == PlayingGameStatus.MOVE_SENT ? toDebugString(state.session) : null,
                         null, status);
  }
}
