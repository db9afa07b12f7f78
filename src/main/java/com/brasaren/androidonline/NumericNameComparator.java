package com.brasaren.androidonline;

import java.util.Comparator;

/**
 * Orders strings as integers when both parse, and otherwise by name.
 */
final class NumericNameComparator implements Comparator {

   public final int compare(Object object1, Object object2) {
      return compareNumeric((String)object1, (String)object2);
   }

   static private int compareNumeric(String text1, String text2) {
      int result;
      // A null on either side skips parsing; compareNames puts null first.
      if (text1 == null || text2 == null) {
         result = Utils.compareNames(text1, text2);
      } else {
         try {
            int number1 = Integer.parseInt(text1);
            int number2 = Integer.parseInt(text2);
            // With numeric order "10" sorts after "9", unlike a plain text comparison.
            result = Integer.compare(number1, number2);
         } catch (NumberFormatException e) {
            // If either side fails to parse, e.g. "9" and "x", both are compared as names.
            result = Utils.compareNames(text1, text2);
         }
      }
      return result;
   }

}
