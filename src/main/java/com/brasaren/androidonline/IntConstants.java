package com.brasaren.androidonline;

public final class IntConstants {
  public static final int FIRST = 1;
  public static final int SECOND = 2;
  public static final int THIRD = 3;
  /**
   * Holds all three constants in ascending order.
   */
  private static final int[] valueArray = new int[] {FIRST, SECOND, THIRD};

  protected IntConstants() {
  }
}
