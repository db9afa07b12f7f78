package com.brasaren.androidonline;

/**
 * Payload with a GameVariant that must not be null.
 */
public class ColorPayload extends Payload {
  public final GameVariant color;

  public ColorPayload(GameVariant color) {
    Preconditions.checkNotNull(color);
    this.color = color;
  }
}
