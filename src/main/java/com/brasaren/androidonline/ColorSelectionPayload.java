package com.brasaren.androidonline;

/**
 * Payload holding a GameVariant that, unlike ColorPayload, may be null.
 */
public class ColorSelectionPayload extends Payload {
  public final GameVariant variant;

  public ColorSelectionPayload(GameVariant variant) {
    this.variant = variant;
  }
}
