package com.brasaren.androidonline;

/**
 * Payload with a Variant that must not be null.
 */
public class ColorPayload extends Payload {
  public final Variant color;

  public ColorPayload(Variant color) {
    Preconditions.checkNotNull(color);
    this.color = color;
  }
}
