/*
 * Decodes and encodes the reply to a listening query. After the superclass fields comes a result
 * code, and a state follows only on SUCCESS. A board snapshot follows only when that state's
 * listening key is an IndexPayload: variant, time control, a length-prefixed move history, then
 * each side's name and 3-byte clock. readFrom builds the snapshot into a BoardUpdate, and writeTo
 * mirrors the same branches, so the two methods must stay in step.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.formatCommand;
import static com.brasaren.androidonline.WireCodec.readBytes;
import static com.brasaren.androidonline.WireCodec.readEnum;
import static com.brasaren.androidonline.WireCodec.readTimeControl;
import static com.brasaren.androidonline.WireCodec.readState;
import static com.brasaren.androidonline.WireCodec.readString;
import static com.brasaren.androidonline.WireCodec.readUnsigned;
import static com.brasaren.androidonline.WireCodec.throwInvalidMessage;
import static com.brasaren.androidonline.WireCodec.writeEnum;
import static com.brasaren.androidonline.WireCodec.writeTimeControl;
import static com.brasaren.androidonline.WireCodec.writeState;
import static com.brasaren.androidonline.WireCodec.writeString;
import static com.brasaren.androidonline.WireCodec.writeUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answer to a listening query; board data follows only on success when the listening key is an
 * IndexPayload.
 */
public class NetworkDataListeningAnswer extends GameStateMessage {
  /**
   * Required on read; a null code is refused.
   */
  public ActionResult resultCode;
  /**
   * Set only when the board snapshot was read; otherwise it stays null.
   */
  public BoardUpdate networkData;

  @Override
  final void readFrom(InputStream inputStream) throws IOException {
    super.readFrom(inputStream);
    resultCode = readEnum(inputStream, ActionResult.class);
    if (resultCode == null) {
      throwInvalidMessage();
    }
    if (resultCode == ActionResult.SUCCESS) {
      // The game state is read only on success; otherwise state stays as set by the superclass.
      super.state = readState(inputStream);
      // The key's type alone decides whether the snapshot follows; nothing else on the wire tells
      // the reader.
      if (super.state.listeningKey instanceof IndexPayload) {
        GameVariant variant = readEnum(inputStream, GameVariant.class);
        TimeControl timeControl = readTimeControl(inputStream);
        final byte[] history;
        {
          int length = (int) readUnsigned(inputStream, 2);
          // A zero-length history is refused; the two-byte length caps it at 65535.
          if (!(length > 0)) {
            throwInvalidMessage();
          }
          history = readBytes(inputStream, length);
        }
        String whiteName = readString(inputStream);
        // Three unsigned bytes, so a clock ranges from 0 to 16777215.
        int whiteTime = (int) readUnsigned(inputStream, 3);
        String blackName = readString(inputStream);
        int blackTime = (int) readUnsigned(inputStream, 3);
        // The snapshot fields are checked only after all of them have been read.
        if (variant == null) {
          throwInvalidMessage();
        }
        if (timeControl == null) {
          throwInvalidMessage();
        }
        if (whiteName == null) {
          throwInvalidMessage();
        }
        if (!(whiteTime >= 0)) {
          throwInvalidMessage();
        }
        if (blackName == null) {
          throwInvalidMessage();
        }
        if (!(blackTime >= 0)) {
          throwInvalidMessage();
        }
        networkData = new BoardUpdate(variant, timeControl, history, whiteName, whiteTime, blackName, blackTime);
        if (!(super.state.listeningKey instanceof IndexPayload)) {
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
      // A SUCCESS answer must carry a state, because its listening key is read in the next step.
      writeState(outputStream, super.state);
    } else {
      // On failure no state may be attached, or the reader would not know to expect it.
      Preconditions.checkNull(super.state);
    }
    // This is the same test as in readFrom: the snapshot is written only for SUCCESS with an
    // IndexPayload key.
    if (resultCode == ActionResult.SUCCESS && super.state.listeningKey instanceof IndexPayload) {
      BoardUpdate boardUpdate = networkData;
      writeEnum(outputStream, boardUpdate.variant);
      writeTimeControl(outputStream, boardUpdate.timeControl);
      // The reader refuses an empty history, so networkData.history must hold at least one byte.
      writeUnsigned(outputStream, boardUpdate.history.length, 2);
      outputStream.write(boardUpdate.history);
      writeString(outputStream, boardUpdate.whiteName);
      writeUnsigned(outputStream, boardUpdate.whiteTime, 3);
      writeString(outputStream, boardUpdate.blackName);
      writeUnsigned(outputStream, boardUpdate.blackTime, 3);
    } else {
      // The reader creates networkData only in the branch above, so any other answer must leave it
      // null.
      Preconditions.checkNull(networkData);
    }
  }

  @Override
  public final String describe() {
    return formatCommand("NetworkDataListeningA", "serverTime", getServerTime(), null, super.state, null, resultCode, null, networkData);
  }
}
