package com.brasaren.androidonline;

final class DataHolder {
	/**
	 * data starts as null; only source is required at construction.
	 */
	public byte[] data;
	public final GameInfo2 source;
	
	public DataHolder(GameInfo2 header) {
		super();
		Preconditions.checkNotNull(header);
		source = header;
	}
}
