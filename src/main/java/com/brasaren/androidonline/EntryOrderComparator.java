package com.brasaren.androidonline;

import java.util.Comparator;

/**
 * Orders open game requests by time control, then colour filter, then name.
 */
final class EntryOrderComparator implements Comparator {

   public final int compare(Object object1, Object object2) {
      OpenGameRequest item1 = (OpenGameRequest)object1;
      OpenGameRequest item2 = (OpenGameRequest)object2;

      // Compare times
      TimeControl control1 = item1.timeControl;
      TimeControl control2 = item2.timeControl;

      // Minutes decide first: 5+0 against 3+2 gives 2, so the five-minute entry sorts later.
      int diff = control1.minutes - control2.minutes;
      if (diff == 0) {
         diff = control1.seconds - control2.seconds;
      }

      // Compare opponent types
      if (diff == 0) {
         // Enum compareTo follows the declaration order of the colour filter constants.
         diff = item1.colorFilter.compareTo(item2.colorFilter);
      }

      // Compare names
      if (diff == 0) {
         diff = Utils.compareNames(item1.name, item2.name);
      }

      return diff;
   }

}
