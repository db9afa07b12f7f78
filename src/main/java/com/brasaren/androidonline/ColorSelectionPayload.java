package com.brasaren.androidonline;

/**
 * Payload holding a Variant that, unlike ColorPayload, may be null.
 */
public class ColorSelectionPayload extends Payload {
  public final Variant color;

  public ColorSelectionPayload(Variant color) {
    this.color = color;
  }
}
