/*
 * Defines three int constants with values 1 to 3, plus a private array holding them in declaration
 * order.
 */
package com.brasaren.androidonline;

public final class IntConstants {
  public static final int NONE = 1;
  public static final int EXTENDED = 2;
  public static final int SHORTENED = 3;
  private static final int[] valueArray = new int[] {NONE, EXTENDED, SHORTENED};

  protected IntConstants() {
  }
}
