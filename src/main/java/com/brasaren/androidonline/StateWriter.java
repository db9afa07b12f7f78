/*
 * Stores small typed settings as byte arrays in a DataBlockMap under int keys and converts the
 * whole map to and from a string. Strings are held as UTF-8, ints as the four bytes WireCodec
 * produces, and enums as one ordinal byte, with 255 for null. Readers return a fallback or null
 * when a key is missing or its bytes have the wrong length.
 */
package com.brasaren.androidonline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class StateWriter {
    public final DataBlockMap store = new DataBlockMap();

    /**
     * Returns null, after logging, when saving to the buffer throws.
     */
    public final String serialize() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            store.save(buffer);
        } catch (IOException reason) {
            Log.error(reason);

            return null;
        }

        return Preconditions.encodeToString(buffer.toByteArray());
    }

    /**
     * Loads the decoded bytes into store and returns its result; any exception, decode failures
     * included, is logged and gives false.
     */
    public final boolean deserialize(String encoded) {
        Preconditions.checkNotNull(encoded);

        try {
            return store.load(new ByteArrayInputStream(Preconditions.decodeToBytes(encoded)));
        } catch (Exception reason) {
            Log.error(reason);

            return false;
        }
    }

    public final String getString(int key) {
        byte[] data = store.get(key);

        if (data == null) {
            return null;
        }

        return new String(data, Preconditions.UTF8);
    }

    /**
     * A null value removes the key instead of storing it.
     */
    public final void setString(int key, String value) {
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value.getBytes(Preconditions.UTF8));
        }
    }

    public final int getInt(int key, int fallback) {
        byte[] data = store.get(key);

        if (data == null || data.length != 4) {
            return fallback;
        } else {
            return WireCodec.bytesToInt(data);
        }
    }

    public final void setInt(int key, int value) {
        store.put(key, WireCodec.intToBytes(value));
    }

    /**
     * The byte is read unsigned: byte 2 with three constants returns constants[2], while the null
     * marker 255, a missing key or a wrong length gives fallback unless constants has more than
     * 255 entries.
     */
    public final Enum getEnum(int key, Enum[] constants, Enum fallback) {
        byte[] data = store.get(key);
        int idx = 255;

        if (data != null && data.length == 1) {
            idx = data[0] & 255;
        }

        return (idx < constants.length) ? constants[idx] : fallback;
    }

    public final void setEnum(int key, Enum value) {
        // 255 marks a null value
        int idx = (value == null) ? 255 : value.ordinal();

        store.put(key, new byte[]{(byte) idx});
    }
}
