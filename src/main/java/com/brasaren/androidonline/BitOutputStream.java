package com.brasaren.androidonline;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

// Packs bit fields, most significant bit first, into a 1024 byte buffer that is
// written to the underlying stream whenever it is full.
public final class BitOutputStream {
  public final byte[] buffer = new byte[1024];
  public final OutputStream out;
  /**
   * Counts bits, not bytes, so 8192 bits fill the 1024-byte buffer.
   */
  public int bufferPos;
  public boolean closed;
  
  public BitOutputStream(OutputStream out) {
    Preconditions.checkNotNull(out);
    this.out = out;
  }

	// 'value' should not have any bits set beyond `n` least significant ones.
	// This writes higher to lower bits at the current position in the stream.
	public void writeBits(int value, int n) throws IOException {
		Preconditions.check(!closed);
		Preconditions.check(n > 0);
		Preconditions.check(n <= 32);
		// Any value bit above the low n bits fails this check.
		Preconditions.checkEquals(Preconditions.lowBitMask(n)&value, value);
		for(int mask=Preconditions.powerOfTwo(n-1);mask!=0;mask>>>=1) {
			if((value&mask) != 0)
				buffer[bufferPos >> 3] |= Preconditions.powerOfTwo(7-(bufferPos&7));
			bufferPos++;
			if(bufferPos == 8192) {
				// The buffer is written only when all 8192 bits are used; a partly filled buffer
				// is never written here.
				out.write(buffer);
				Arrays.fill(buffer, (byte)0);
				bufferPos = 0;
			}
		}
	}
}
