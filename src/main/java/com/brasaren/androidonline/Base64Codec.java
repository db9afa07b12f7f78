package com.brasaren.androidonline;

// Standard Base64 codec with '=' padding and without line breaks.
final class Base64Codec {
	private static final byte[] ENCODE_TABLE = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};
	private static final int[] DECODE_TABLE;

	static {
		DECODE_TABLE = new int[256];
		for(int i=0;i<256;i++)
			DECODE_TABLE[i] = -1;
		for(int i=0;i<64;i++)
			DECODE_TABLE[ENCODE_TABLE[i]] = i;
	}

	// Encodes bytes as Base64 text.
	public static String encode(byte[] buf) {
		StringBuilder txt = new StringBuilder();
		int n = 0, z = 0;
		for(int i=0;;) {
			if(n < 6) {
				// At the end of the input, write the remaining bits and the padding.
				if(i == buf.length) {
					if(n > 0) {
						// n is 2 or 4 here; shifting the leftover bits left fills the final digit
						// with zero bits.
						txt.append((char)ENCODE_TABLE[z << 6-n]);
						// Four leftover bits mean two input bytes and one '='; two bits mean one
						// byte and "==".
						if(n == 4)
							txt.append('=');
						else
							txt.append("==");
					}
					break;
				} else {
					z = z<<8 | (buf[i++]&0xff);
					n += 8;
				}
			}
			// Write the next six bits as one digit.
			txt.append((char)ENCODE_TABLE[z >>> (n -= 6)]);
			// Keeps only the bits not yet written, so z never grows beyond 13 bits.
			z &= Preconditions.lowBitMask(n);
		}
		return txt.toString();
	}

	// Decodes Base64 text. Throws on characters outside the alphabet, a wrong
	// length and nonzero leftover bits.
	public static byte[] decode(String text) throws Base64FormatException {
		byte[] data = text.getBytes(Preconditions.UTF8);
		int n = data.length;
		// Any non-ASCII character makes the UTF-8 byte count differ from the length, so it is
		// rejected here.
		if(n != text.length())
			throw new Base64FormatException("Invalid base64 "+text);
		int bits = 6*n;
		// At most two trailing '=' are removed; each one takes 8 bits off the count.
		for(int nil : new int[] {0, 1}) {
			if(n > 0 && data[n-1] == '=') {
				n--;
				bits -= 8;
			}
		}
		// Example: "QQ==" gives 24-16 = 8 bits, which is one byte.
		if(bits%8 != 0)
			throw new Base64FormatException("Invalid base64 "+text);
		byte[] r = new byte[bits/8];
		int k = 0, pendingBits = 0, z = 0;
		for(int i=0;i<n;i++) {
			int d = DECODE_TABLE[data[i]];
			if(d < 0)
				throw new Base64FormatException("Invalid base64 "+text);
			z = z<<6 | d;
			pendingBits += 6;
			if(pendingBits >= 8) {
				r[k++] = (byte)(z >>> (pendingBits-=8));
				z &= Preconditions.lowBitMask(pendingBits);
			}
		}
		// Leftover nonzero bits or a byte count that does not match the padding make the text
		// invalid.
		if(z != 0 || k != r.length)
			throw new Base64FormatException("Invalid base64 "+text);
		return r;
	}
}
