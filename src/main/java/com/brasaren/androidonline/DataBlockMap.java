/*
 * Keeps integer-keyed byte blocks in memory and stores them as a stream in which every part passes
 * through Utils.xorBytes: first a checksum int, then each block's length, key and data. load
 * clears the map and reads blocks until a length can no longer be read. It then reports whether
 * the stored checksum matches one recomputed from the loaded blocks; save writes the same layout
 * from the current map.
 */
package com.brasaren.androidonline;

import static com.brasaren.androidonline.WireCodec.bytesToInt;
import static com.brasaren.androidonline.WireCodec.intToBytes;
import static com.brasaren.androidonline.WireCodec.readBytes;
import static com.brasaren.androidonline.WireCodec.readChecksum;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class DataBlockMap {
  /**
   * A duplicate key in a stream overwrites the earlier block.
   */
  private final Map<Integer, byte[]> blocks = new HashMap<>();

  public final boolean load(InputStream inputStream) throws IOException {
    Preconditions.checkNotNull(inputStream);
    // Because the map is cleared first, a failed load leaves only the blocks read before the
    // error.
    blocks.clear();
    Integer checksum = readInt(inputStream);
    if (checksum == null) {
      throw new EOFException();
    }
    for (;;) {
      Integer length = readInt(inputStream);
      if (length == null) {
        break;
      }
      if (!(length >= 0 && length <= 200000)) {
        throw new IOException("Invalid format");
      }
      Integer key = readInt(inputStream);
      if (key == null) {
        throw new EOFException();
      }
      if (!(key >= 0)) {
        throw new IOException("Invalid format");
      }
      final byte[] data;
      // readBlock requires a positive length, so empty blocks are built here instead.
      if (length == 0) {
        data = new byte[0];
      } else {
        data = readBlock(inputStream, length);
        if (data == null) {
          throw new EOFException();
        }
      }
      blocks.put(key, data);
    }
    // On a mismatch the method returns false but keeps the loaded blocks.
    return checksum.equals(checksum());
  }

  public final void save(OutputStream outputStream) throws IOException {
    writeInt(outputStream, checksum());
    for (Map.Entry<Integer, byte[]> entry : blocks.entrySet()) {
      final byte[] data = entry.getValue();
      writeInt(outputStream, data.length);
      writeInt(outputStream, entry.getKey());
      writeBlock(outputStream, data);
    }
  }

  public final byte[] get(int key) {
    return blocks.get(key);
  }

  public final void remove(int key) {
    blocks.remove(key);
  }

  public final void put(int key, byte[] data) {
    blocks.put(key, data);
  }

  private static byte[] readBlock(InputStream inputStream, int length) throws IOException {
    Preconditions.check(length > 0);
    byte[] bytes = readBytes(inputStream, length);
    if (bytes != null) {
      // decoded in place
      Utils.xorBytes(bytes);
    }
    return bytes;
  }

  private static Integer readInt(InputStream inputStream) throws IOException {
    final byte[] bytes = readBlock(inputStream, 4);
    return bytes == null ? null : bytesToInt(bytes);
  }

  private static void writeBlock(OutputStream outputStream, byte[] data) throws IOException {
    Preconditions.checkNotNull(data);
    // Encoding a copy leaves the stored array unchanged.
    final byte[] encoded = data.clone();
    Utils.xorBytes(encoded);
    outputStream.write(encoded);
  }

  private static void writeInt(OutputStream outputStream, int value) throws IOException {
    writeBlock(outputStream, intToBytes(value));
  }

  /**
   * XOR of every key and every block's readChecksum value, so map iteration order does not change
   * it; e.g. keys 3 and 5 with block values c1 and c2 give 6 ^ c1 ^ c2. An IOException is logged
   * and the partial value is returned.
   */
  private int checksum() {
    int checksum = 0;
    try {
      for (Map.Entry<Integer, byte[]> entry : blocks.entrySet()) {
        checksum ^= entry.getKey();
        checksum ^= readChecksum(new ByteArrayInputStream(entry.getValue()));
      }
    } catch (IOException e) {
      Log.error(e);
    }
    return checksum;
  }
}
