/*
 * Frames messages for the wire as a marker byte 57, a one-byte command code and the message body.
 * Codes 0 to 7 are the entries of messageTypes. Each row of messagePairs then takes two codes,
 * query then answer, so with 13 rows the valid codes are 0 to 33. Reordering either array changes
 * every later code on the wire.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.readByteAsInt;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeByte;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MessageCodec {
  private static Class[] messageTypes = new Class[] {
      ChatQ.class,
      ChatN.class,
      StateNotice.class,
      PlayersNotice.class,
      OpenedGamesNotice.class,
      PlayingGameN.class,
      PlayingGamesListN.class,
      PlayingGameLn.class,
  };

  /**
   * Each row holds a query class and its answer class; e.g. LoginQuery sits in row 7 and gets code
   * 8 + 7 * 2 = 22, and LoginAnswer gets 23.
   */
  private static Class[][] messagePairs = new Class[][] {
      {ChatSettingMessage.class, ChatEnabledAckMessage.class},
      {CompletedGameQ.class, CompletedGameA.class},
      {CompletedGamesListQ.class, CompletedGamesListA.class},
      {ConnectGameQ.class, ConnectGameA.class},
      {DrawQ.class, DrawA.class},
      {FilteredPlayersQ.class, FilteredPlayersAnswer.class},
      {LeaderboardQuery.class, LeaderboardAnswer.class},
      {LoginQuery.class, LoginAnswer.class},
      {OpenGameQuery.class, OpenGameAnswer.class},
      {NetworkDataListeningQuery.class, NetworkDataListeningAnswer.class},
      {PingQuery.class, PingAnswer.class},
      {PlayingGameQ.class, PlayingGameA.class},
      {ProfileQ.class, ProfileA.class},
  };

  public static NetworkMessage decode(byte[] data) throws IOException {
    final ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
    if (!(readByteAsInt(inputStream) == 57)) {
      throwInvalidMessage();
    }
    final int command = readByteAsInt(inputStream);
    // Codes outside the table are refused before the arrays are indexed.
    if (!(0 <= command && command < messageTypes.length + messagePairs.length * 2)) {
      throwInvalidMessage();
    }
    NetworkMessage message;
    try {
      if (command < messageTypes.length) {
        // newInstance needs an accessible no-argument constructor; any reflection failure is
        // rethrown below as an IOException.
        message = (NetworkMessage) messageTypes[command].newInstance();
      } else {
        final int index = command - messageTypes.length;
        // index / 2 picks the row and index & 1 the column; e.g. command 23 gives index 15, which
        // is row 7, column 1.
        message = (NetworkMessage) messagePairs[index / 2][index & 1].newInstance();
      }
    } catch (Exception e) {
      throw new IOException("Invalid message", e);
    }
    message.readFrom(inputStream);
    // Leftover bytes after the body make the message invalid.
    if (!(inputStream.available() == 0)) {
      throwInvalidMessage();
    }
    return message;
  }

  public static byte[] encode(NetworkMessage message) throws IOException {
    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    int index = -1;
    for (int i = 0; i < messageTypes.length; i++) {
      // Classes are compared exactly, so a subclass of a listed class gets no code.
      if (messageTypes[i] == message.getClass()) {
        index = i;
        break;
      }
    }
    for (int i = 0; i < messagePairs.length && index < 0; i++) {
      for (int j = 0; j < 2; j++) {
        if (messagePairs[i][j] == message.getClass()) {
          index = messageTypes.length + i * 2 + j;
          break;
        }
      }
    }
    final byte[] bytes;
    // For an unlisted class Preconditions.fail is called; if it returns, the result is an empty
    // array.
    if (index < 0) {
      Preconditions.fail();
      bytes = new byte[0];
    } else {
      writeByte(outputStream, 57);
      writeByte(outputStream, index);
      message.writeTo(outputStream);
      bytes = outputStream.toByteArray();
    }
    return bytes;
  }

  /**
   * True only when the two exact classes form one row of messagePairs.
   */
  public static boolean isValidPair(NetworkMessage query, TimedMessage answer) {
    Preconditions.checkNotNull(query);
    Preconditions.checkNotNull(answer);
    for (Class[] pair : messagePairs) {
      if (pair[0] == query.getClass() && pair[1] == answer.getClass()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only a pair's first column counts, so classes in messageTypes never count as queries.
   */
  public static boolean isQuery(NetworkMessage message) {
    Preconditions.checkNotNull(message);
    for (Class[] pair : messagePairs) {
      if (pair[0] == message.getClass()) {
        return true;
      }
    }
    return false;
  }
}
