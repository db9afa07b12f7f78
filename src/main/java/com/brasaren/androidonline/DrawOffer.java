/*
 * Whether a draw is offered, and if so by white or black.
 */
package com.brasaren.androidonline;

public enum DrawOffer {
  NONE,
  WHITE_OFFERED,
  BLACK_OFFERED
}
