/*
 * Incremental update of the list of games in play. Reading takes one two-byte count per variant,
 * then a two-byte number of added games, each with an id, both player names, optional ratings and
 * a time control, then the removed game ids through readList. writeTo emits the same fields in the
 * same order, and describe reports the sizes and only the non-zero variant counts.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readTimeControl;
import static com.brasaren.androidonline.WireCodec.readList;
import static com.brasaren.androidonline.WireCodec.readOptionalShort;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeInt;
import static com.brasaren.androidonline.WireCodec.writeTimeControl;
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
public class PlayingGamesListN extends NetworkMessage {
  /**
   * Sized to the enum, so each variant's count sits at its ordinal; each count fits in two bytes,
   * 0 to 65535.
   */
  public final int[] gameCounts = new int[GameVariant.values().length];
  /**
   * Entries are RankedPlayer objects built from the id, names, ratings and time control in that
   * order.
   */
  public final List<RankedPlayer> addedGames = new ArrayList<RankedPlayer>();
  public final List<Integer> removedGameIds = new ArrayList<Integer>();

  @Override
  final void readFrom(InputStream istream) throws IOException {
    // Counts are written in GameVariant declaration order, so reordering the enum changes the wire
    // format.
    for (GameVariant variant : GameVariant.values())
      gameCounts[variant.ordinal()] = (int) readUnsigned(istream, 2);

    // Cleared before reading so a reused instance holds only this update's additions.
    addedGames.clear();
    // Allows up to 65535 entries; zero is allowed and leaves the list empty.
    int length = (int) readUnsigned(istream, 2);
    while (length > 0) {
      --length;
      int gameId = (int) readUnsigned(istream, 4);
      // Four-byte ids above Integer.MAX_VALUE wrap negative in the cast and are rejected.
      if (gameId < 0)
        throwInvalidMessage();
      String whiteName = readString(istream);
      // Both player names are mandatory, while both ratings are optional shorts.
      if (whiteName == null)
        throwInvalidMessage();
      int whiteRating = readOptionalShort(istream);
      String blackName = readString(istream);
      if (blackName == null)
        throwInvalidMessage();
      int blackRating = readOptionalShort(istream);
      TimeControl timeControl = readTimeControl(istream);
      addedGames.add(new RankedPlayer(gameId, whiteName, whiteRating, blackName, blackRating, timeControl));
    }

    // The removed ids are left to readList, which reads them as Integer elements.
    readList(istream, removedGameIds, Integer.class);
  }

  @Override
  final void writeTo(OutputStream ostream) throws IOException {
    for (GameVariant variant : GameVariant.values())
      writeUnsigned(ostream, gameCounts[variant.ordinal()], 2);

    // The size goes out as two bytes, the same width readFrom uses for the count.
    writeUnsigned(ostream, addedGames.size(), 2);
    for (RankedPlayer addedGame : addedGames) {
      // The id goes out from gameId and the time control from timeControl; these pair with gameId and
      // timeControl in readFrom.
      writeInt(ostream, addedGame.gameId);
      writeString(ostream, addedGame.whiteName);
      writeOptionalShort(ostream, addedGame.whiteRating);
      writeString(ostream, addedGame.blackName);
      writeOptionalShort(ostream, addedGame.blackRating);
      writeTimeControl(ostream, addedGame.timeControl);
    }

    writeList(ostream, removedGameIds, Integer.class);
  }

  @Override
  public final String describe() {
    Map<GameVariant, Integer> map = new EnumMap<GameVariant, Integer>(GameVariant.class);
    for (GameVariant variant : GameVariant.values()) {
      int count = gameCounts[variant.ordinal()];
      // Only positive counts enter the map. Counts of 0 for one variant and 3 for another give a
      // map with the single entry 3, and counts that are all zero pass null.
      if (count > 0)
        map.put(variant, count);
    }
    return formatCommand("PlayingGamesListN",
                         "added", addedGames.size(),
                         "removed", removedGameIds.size(),
                         "games", map.isEmpty() ? null : map);
  }
}
