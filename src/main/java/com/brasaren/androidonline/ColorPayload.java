package com.brasaren.androidonline;

/**
 * Payload with a GameVariant that must not be null.
 */
public class ColorPayload extends Payload {
  public final GameVariant variant;

  public ColorPayload(GameVariant variant) {
    Preconditions.checkNotNull(variant);
    this.variant = variant;
  }
}
