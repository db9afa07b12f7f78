package com.brasaren.androidonline;

/**
 * Pairs any value with a mutable display label; toString returns the label.
 */
public class NamedItem {

   public final Object value;
   public String label;

   public NamedItem(Object value, String label) {
      this.value = value;
      this.label = label;
   }

   public String toString() {
      return label;
   }
}
