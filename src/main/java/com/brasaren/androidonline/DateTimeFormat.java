/*
 * Named date and time patterns, each paired with a flag that marks whether it is meant for UTC.
 */
package com.brasaren.androidonline;

public enum DateTimeFormat {
   TIME_WITH_MSEC_NO_HOURS("mm:ss.SSS"),
   TIME("HH:mm:ss"),
   DATE_REVERSED("yyyy.MM.dd"),
   DATE_REVERSED_DASH_UTC("yyyy-MM-dd", true),
   DATE_TIME_NO_SECS("dd.MM.yyyy HH:mm"),
   DATE_TIME_UTC("dd.MM.yyyy HH:mm:ss", true),
   ;

   // Returns the Java time format pattern
   static public String getPattern(DateTimeFormat format) {
      return format.pattern;
   }

   /**
    * True only for the two constants built with the two-argument constructor and true.
    */
   static public boolean isUtc(DateTimeFormat format) {
      return format.utc;
   }

   private String pattern;
   private boolean utc;
   /**
    * Defaults the UTC flag to false.
    */
   private DateTimeFormat(String pattern) {
      this (pattern, false);
   }

   private DateTimeFormat(String pattern, boolean utc) {
      this.pattern = pattern;
      this.utc = utc;
   }
}
