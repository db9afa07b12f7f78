package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readIntPair;
import static com.brasaren.androidonline.WireCodec.readList;
import static com.brasaren.androidonline.WireCodec.readOptionalShort;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeInt;
import static com.brasaren.androidonline.WireCodec.writeIntPair;
import static com.brasaren.androidonline.WireCodec.writeList;
import static com.brasaren.androidonline.WireCodec.writeOptionalShort;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One count per GameVariant indexed by ordinal, then added entries, then removed ids.
 */
public class PlayingGamesListN extends Message2 {
  public final int[] gameCounts = new int[GameVariant.values().length];
  public final List<RankedPlayer> addedGames = new ArrayList<RankedPlayer>();
  public final List<Integer> removedGameIds = new ArrayList<Integer>();

  @Override
  final void readFrom(InputStream istream) throws IOException {
    // Counts are written in GameVariant declaration order, so reordering the enum changes the wire
    // format.
    for (GameVariant color : GameVariant.values())
      gameCounts[color.ordinal()] = (int) readUnsigned(istream, 2);

    addedGames.clear();
    // The two-byte count limits added entries to 65535 per message.
    int length = (int) readUnsigned(istream, 2);
    while (length > 0) {
      --length;
      int gameId = (int) readUnsigned(istream, 4);
      // A four-byte unsigned id above Integer.MAX_VALUE wraps negative after the cast and is
      // rejected.
      if (gameId < 0)
        throwInvalidMessage();
      String name = readString(istream);
      // Name and country are mandatory, while rating and games are optional shorts.
      if (name == null)
        throwInvalidMessage();
      int rating = readOptionalShort(istream);
      String country = readString(istream);
      if (country == null)
        throwInvalidMessage();
      int games = readOptionalShort(istream);
      TimeControl timeControl = readIntPair(istream);
      addedGames.add(new RankedPlayer(gameId, name, rating, country, games, timeControl));
    }

    readList(istream, removedGameIds, Integer.class);
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    for (GameVariant color : GameVariant.values())
      writeUnsigned(ostream, gameCounts[color.ordinal()], 2);

    writeUnsigned(ostream, addedGames.size(), 2);
    for (RankedPlayer addedGame : addedGames) {
      // The id goes out from rank and the time control from status; these pair with gameId and
      // timeControl in readFrom.
      writeInt(ostream, addedGame.rank);
      writeString(ostream, addedGame.name);
      writeOptionalShort(ostream, addedGame.rating);
      writeString(ostream, addedGame.country);
      writeOptionalShort(ostream, addedGame.games);
      writeIntPair(ostream, addedGame.status);
    }

    writeList(ostream, removedGameIds, Integer.class);
  }

  @Override
  public final String describe() {
    Map<GameVariant, Integer> map = new EnumMap<GameVariant, Integer>(GameVariant.class);
    // Zero counts are left out so that an all-zero list prints no games field.
    for (GameVariant color : GameVariant.values()) {
      int count = gameCounts[color.ordinal()];
      if (count > 0)
        map.put(color, count);
    }
    return formatCommand("PlayingGamesListN",
                         "added", addedGames.size(),
                         "removed", removedGameIds.size(),
                         "games", map.isEmpty() ? null : map);
  }
}
