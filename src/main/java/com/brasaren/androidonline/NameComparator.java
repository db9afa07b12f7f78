package com.brasaren.androidonline;

import java.util.Comparator;

/**
 * Orders strings with Utils.compareNames: null first, then ignoring case, then case-sensitive.
 */
final class NameComparator implements Comparator {

   public final int compare(Object object1, Object object2) {
      return Utils.compareNames((String)object1, (String)object2);
   }

}
