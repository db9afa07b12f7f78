package com.brasaren.androidonline;

import java.util.Comparator;

/**
 * Orders NamedItem objects by label, ignoring case first and breaking ties case-sensitively.
 */
final class EntryNameComparator implements Comparator {

   public final int compare(Object object1, Object object2) {
      NamedItem item1 = (NamedItem)object1;
      NamedItem item2 = (NamedItem)object2;

      // toString returns the label, which may be null; compareNames sorts null first.
      String name1 = item1.toString();
      String name2 = item2.toString();

      // Compare names
      return Utils.compareNames(name1, name2);
   }

}
