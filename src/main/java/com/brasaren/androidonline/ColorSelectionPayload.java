package com.brasaren.androidonline;

/**
 * Payload holding a GameVariant that, unlike ColorPayload, may be null.
 */
public class ColorSelectionPayload extends Payload {
  public final GameVariant color;

  public ColorSelectionPayload(GameVariant color) {
    this.color = color;
  }
}
