/*
 * Checked exception Base64Codec.decode throws for malformed Base64 text.
 */
package com.brasaren.androidonline;

public final class Base64FormatException extends Exception {
	public Base64FormatException(String msg) { super(msg); }
}
