/*
 * Answer listing the completed games of one user in one variant. After the server time it reads a
 * login, a variant, a one-byte count and that many game headers, each read in the context of that
 * login and variant; writeTo emits the same sequence.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readGameHeader;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeGameHeader;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CompletedGamesListA extends TimedMessage {
  public String login;                                                                              // real user
  public GameVariant variant;
  public final List<GameHeader> games = new ArrayList<GameHeader>();

  @Override
  final void readFrom(InputStream istream) throws IOException {
    super.readFrom(istream);

    login = readString(istream);
    if (login == null)
      throwInvalidMessage();
    if (!Utils.isRealUser(login))
      throwInvalidMessage();
    variant = readEnum(istream, GameVariant.class);
    if (variant == null)
      throwInvalidMessage();

    // Clearing first keeps a reused instance from mixing old games with new ones.
    games.clear();
    int size = (int) readUnsigned(istream, 1);
    // The count must fall in 1..50, so a count of 0 or 51 fails.
    if (!(size > 0))
      throwInvalidMessage();
    if (!(size <= 50))
      throwInvalidMessage();
    while (size > 0) {
      --size;
      GameHeader game = readGameHeader(istream, login, variant);
      // Game ids must rise strictly, so the ids 3, 7, 9 pass while 3, 3 or 7, 3 fail; this also
      // rules out duplicates.
      if (!(games.isEmpty() || games.get(games.size() - 1).gameId < game.gameId))
        throwInvalidMessage();
      games.add(game);
    }
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    super.writeTo(ostream);
    writeString(ostream, login);
    writeEnum(ostream, variant);
    writeUnsigned(ostream, games.size(), 1);
    // Headers are written with the list's login and false, matching the login passed to
    // readGameHeader on the reading side.
    for (GameHeader game : games)
      writeGameHeader(ostream, game, login, false);
  }

  @Override
  public final String describe() {
    return formatCommand("CompletedGamesListA", "serverTime", getServerTime(), null, Utils.wrapInAngles(login), null, variant, "games", games.size());
  }
}
