/*
 * Holds a byte array together with a required, fixed GameHeader.
 */
package com.brasaren.androidonline;

final class DataHolder {
	public byte[] data;
	public final GameHeader source;
	
	public DataHolder(GameHeader header) {
		super();
		Preconditions.checkNotNull(header);
		source = header;
	}
}
