/*
 * Models one WebSocket frame of the standard protocol: an opcode, a payload and a four-byte mask.
 * Two constructors build a binary frame (opcode 2) holding the given bytes and a close frame
 * (opcode 8) with an empty body, each with a fresh random mask. The third reads one frame from a
 * stream. It throws ProtocolException on fragmentation, reserved bits, unknown opcodes, oversized
 * control frames and 64-bit lengths, then unmasks the payload and strips a close frame's status
 * code.
 */
package com.brasaren.androidonline;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

final class WebSocketFrame {
    /**
     * Continuation, text, binary, close, ping and pong.
     */
    private static final Integer[] validOpCodes = new Integer[]{0, 1, 2, 8, 9, 10};
    final int opCode;
    final byte[] payload;
    final byte[] mask;

    WebSocketFrame(int opCode, byte[] content) {
        Preconditions.checkNotNull(content);
        this.opCode = 0x2;
        payload = content;
        mask = Preconditions.randomBytes(4);
    }

    WebSocketFrame(int closeCode) {
        opCode = 0x8;

        byte[] close = new byte[0];

        payload = close;
        mask = Preconditions.randomBytes(4);
    }

    WebSocketFrame(InputStream source) throws ProtocolException, IOException {
        int header = readByte(source);

        Preconditions.nowMillis();

        // A frame needs FIN set and all RSV bits clear, so fragmented or extension frames are
        // refused.
        if ((header & 0x70) != 0) {
            throw new ProtocolException("RSV bits are set");
        } else if ((header & 0x80) == 0) {
            throw new ProtocolException("Non final message received");
        }

        opCode = header & 15;

        if (!Utils.containsItem(validOpCodes, Integer.valueOf(opCode))) {
            throw new ProtocolException("Invalid opCode " + opCode);
        }

        int lengthOctet = readByte(source);
        boolean masked = (lengthOctet & 0x80) != 0;

        lengthOctet &= 0x7F;

        // Opcodes with bit 3 set (close, ping, pong) are control frames, limited to 125 payload
        // bytes.
        if ((opCode & 0x8) != 0 && lengthOctet > 125) {
            throw new ProtocolException("Control frame size is " + lengthOctet);
        }

        int payloadLength;

        if (lengthOctet == 127) {
            throw new ProtocolException("Too large frame");
        }

        // 126 means a 16-bit extended length follows
        if (lengthOctet == 126) {
            // Read big-endian: bytes 0x01 and 0x2C give 1 * 256 + 44 = 300.
            payloadLength = readByte(source) * 256 + readByte(source);
        } else {
            payloadLength = lengthOctet;
        }

        if (masked) {
            mask = new byte[4];

            for (int i = 0; i < mask.length; ++i) {
                mask[i] = (byte) readByte(source);
            }
        } else {
            mask = null;
        }

        byte[] raw = new byte[payloadLength];

        for (int i = 0; i < raw.length; ++i) {
            raw[i] = (byte) readByte(source);

            if (mask != null) {
                // Unmasks by XOR with the mask byte at position i mod 4.
                raw[i] ^= mask[i % 4];
            }
        }

        // a close frame body starts with a 2-byte status code, which is skipped
        if (opCode == 0x8) {
            if (raw.length == 0) {
                payload = new byte[0];
            } else if (raw.length == 1) {
                throw new ProtocolException("Close body length is 1");
            } else {
                payload = Arrays.copyOfRange(raw, 2, raw.length);
            }
        } else {
            payload = raw;
        }
    }

    /**
     * Returns one byte as 0 to 255 and throws EOFException when the stream ends before the frame
     * is complete.
     */
    private static int readByte(InputStream stream) throws IOException {
        int b = stream.read();

        if (b == -1) {
            throw new EOFException("Cannot read full message");
        }

        return b;
    }
}
