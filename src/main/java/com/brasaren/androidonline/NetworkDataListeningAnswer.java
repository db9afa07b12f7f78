package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBytes;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readIntPair;
import static com.brasaren.androidonline.WireCodec.readState;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeIntPair;
import static com.brasaren.androidonline.WireCodec.writeState;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answer to a listening query; board data follows only on success when the game payload is an
 * IndexPayload.
 */
public class NetworkDataListeningAnswer extends GameStateMessage {
  public ActionResult resultCode;
  public BoardUpdate networkData;

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    super.readFrom(inputStream);
    resultCode = readEnum(inputStream, ActionResult.class);
    if (resultCode == null) {
      throwInvalidMessage();
    }
    if (resultCode == ActionResult.SUCCESS) {
      // The game state is read only on success; otherwise game stays as set by the superclass.
      super.game = readState(inputStream);
      if (super.game.result instanceof IndexPayload) {
        GameVariant variant = readEnum(inputStream, GameVariant.class);
        TimeControl player = readIntPair(inputStream);
        final byte[] board;
        {
          int length = (int) readUnsigned(inputStream, 2);
          // A zero-length board is refused; the two-byte length caps it at 65535.
          if (!(length > 0)) {
            throwInvalidMessage();
          }
          board = readBytes(inputStream, length);
        }
        String title = readString(inputStream);
        int moveCount = (int) readUnsigned(inputStream, 3);
        String name = readString(inputStream);
        int revision = (int) readUnsigned(inputStream, 3);
        if (variant == null) {
          throwInvalidMessage();
        }
        if (player == null) {
          throwInvalidMessage();
        }
        if (title == null) {
          throwInvalidMessage();
        }
        if (!(moveCount >= 0)) {
          throwInvalidMessage();
        }
        if (name == null) {
          throwInvalidMessage();
        }
        if (!(revision >= 0)) {
          throwInvalidMessage();
        }
        networkData = new BoardUpdate(variant, player, board, title, moveCount, name, revision);
        // Always true here because the enclosing branch tested the same condition.
        if (!(super.game.result instanceof IndexPayload)) {
          throwInvalidMessage();
        }
      }
    }
  }

  @Override
  final void writeTo(OutputStream outputStream) throws IOException {
    super.writeTo(outputStream);
    writeEnum(outputStream, resultCode);
    if (resultCode == ActionResult.SUCCESS) {
      writeState(outputStream, super.game);
    } else {
      // On failure no game may be attached, or the reader would not know to expect it.
      Preconditions.checkNull(super.game);
    }
    // Same condition the reader uses, keeping the optional block aligned.
    if (resultCode == ActionResult.SUCCESS && super.game.result instanceof IndexPayload) {
      BoardUpdate boardUpdate = networkData;
      writeEnum(outputStream, boardUpdate.variant);
      writeIntPair(outputStream, boardUpdate.player);
      writeUnsigned(outputStream, boardUpdate.board.length, 2);
      outputStream.write(boardUpdate.board);
      writeString(outputStream, boardUpdate.title);
      writeUnsigned(outputStream, boardUpdate.moveCount, 3);
      writeString(outputStream, boardUpdate.name);
      writeUnsigned(outputStream, boardUpdate.revision, 3);
    } else {
      // networkData must be null whenever the block is not written.
      Preconditions.checkNull(networkData);
    }
  }

  @Override
  public final String describe() {
    return formatCommand("NetworkDataListeningA", "serverTime", getServerTime(), null, super.game, null, resultCode, null, networkData);
  }
}
