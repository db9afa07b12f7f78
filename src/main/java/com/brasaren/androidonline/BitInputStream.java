/*
 * readBits pulls bytes from the stream on demand, keeping the partly used byte in currentByte and
 * its next bit in bitMask across calls.
 */
package com.brasaren.androidonline;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// Reads bit fields, most significant bit first, from a byte stream.
public final class BitInputStream {
	private final InputStream input;
	public int currentByte, bitMask;
	public BitInputStream(InputStream stream) {
		Preconditions.checkNotNull(stream);
		input = stream;
	}
	
	public int readBits(int n) throws IOException {
		Preconditions.check(n > 0);
		Preconditions.check(n <= 32);
		int r = 0;
		while(n > 0) {
			n--;
			r = r<<1;
			// A zero bitMask means the byte is spent, so another is fetched; read returning -1
			// ends in EOFException.
			if(bitMask == 0) {
				currentByte = input.read();
				if(currentByte < 0) throw new EOFException();
				bitMask = 0x80;
			}
			boolean isSet = (currentByte&bitMask) != 0;
			bitMask = bitMask >>> 1;
			if(isSet) r = r|1;
		}
		return r;
	}
}
