/*
 * Answer to a draw request. It carries the server time, a DrawStatus and then, for every status
 * except OUTDATED, a game state whose session must match the status.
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

public class DrawA extends GameStateMessage {
  public DrawStatus status;

  @Override
  final void readFrom(InputStream istream) throws IOException {
    super.readFrom(istream);
    status = readEnum(istream, DrawStatus.class);
    if (status == null)
      throwInvalidMessage();

    // Of the three statuses, only OUTDATED carries no state.
    if (status != DrawStatus.OUTDATED) {
      state = readState(istream);
      // DRAW_SENT needs a session holding a draw offer other than NONE. MUTUAL_AGREEMENT, the only
      // other status left, needs the session to be null, so a MUTUAL_AGREEMENT state that has a
      // session is rejected.
      if (status == DrawStatus.DRAW_SENT) {
        if (state.session == null)
          throwInvalidMessage();
        if (!(state.session.drawOffer != DrawOffer.NONE))
          throwInvalidMessage();
      }
      else
        if (state.session != null)
          throwInvalidMessage();
    }
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    super.writeTo(ostream);
    writeEnum(ostream, status);
    // Writing follows the same rule, so state must be set for both statuses other than OUTDATED.
    if (status != DrawStatus.OUTDATED)
      writeState(ostream, state);
  }

  @Override
  public final String describe() {
    return formatCommand("DrawA", "serverTime", getServerTime(), null, state, null, status);
  }
}
