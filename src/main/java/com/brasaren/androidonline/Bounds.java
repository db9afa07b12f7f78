/*
 * Immutable four-sided integer box with a shared all-zero instance and side-by-side addition.
 */
package com.brasaren.androidonline;

public final class Bounds {

   static public final Bounds EMPTY = new Bounds(0);

   public final int left;
   public final int bottom;
   public final int right;
   public final int top;

   private Bounds(int unused) {
      this(0, 0, 0, 0);
   }

   /**
    * Arguments come in left, top, right, bottom order, which differs from the field order.
    */
   public Bounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.bottom = bottom;
      this.right = right;
      this.top = top;
   }

   /**
    * Sums the two vertical sides rather than subtracting them: top 2 and bottom 3 give 5.
    */
   public final int getHeight() {
      return bottom + top;
   }

   public final int getWidth() {
      return left + right;
   }

   /**
    * Example: (1,2,3,4) plus (1,1,1,1) gives left 2, top 3, right 4, bottom 5.
    */
   public static Bounds add(Bounds one, Bounds two) {
      return new Bounds(one.left + two.left, one.top + two.top, one.right + two.right, one.bottom + two.bottom);
   }
}
