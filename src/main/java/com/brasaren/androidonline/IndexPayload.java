/*
 * Payload holding one index, which the constructor requires to be non-negative.
 */
package com.brasaren.androidonline;

public class IndexPayload extends Payload {
  public final int index;

  public IndexPayload(int index) {
    Preconditions.check(index >= 0);
    this.index = index;
  }
}
