/*
 * A checked exception that carries only a message string.
 */
package com.brasaren.androidonline;

final class ProtocolException extends Exception {
  ProtocolException(String message) {
    super(message);
  }
}
