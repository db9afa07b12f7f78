package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for names, enum sets, list entries, string joining and time formatting; all
 * members are static.
 */
public final class Utils {
   // Comparator for strings ignoring case first
   static public final Comparator caseInsensitiveComparator;

   static {
      System.getProperty("line.separator");
      // Sorts by case-insensitive order and falls back to exact case, so "bob" and "Bob" never
      // compare equal.
      caseInsensitiveComparator = new NameComparator();
      new NumericNameComparator();
      // Ratings of the playing levels
      Preconditions.buildEnumMap(Difficulty.class, Integer.class,
            new Object[] {Difficulty.NOVICE, Integer.valueOf(1000), Difficulty.VERY_EASY, Integer.valueOf(1300), Difficulty.EASY,
            Integer.valueOf(1500), Difficulty.NORMAL, Integer.valueOf(1700), Difficulty.HARD, Integer.valueOf(1900), Difficulty.VERY_HARD,
            Integer.valueOf(2100), Difficulty.PROFESSIONAL, Integer.valueOf(2300)});
   }

   /**
    * Null sorts before any string; equal ignoring case is broken by case-sensitive order, so only
    * identical strings give 0.
    */
   static public int compareNames(String name1, String name2) {
      // Compare strings supporting null values
      int result;
      if (name1 == null && name2 == null) {
         result = 0;
      } else if (name1 == null) {
         result = -1;
      } else if (name2 == null) {
         result = +1;
      } else {
         result = name1.compareToIgnoreCase(name2);
         if (result == 0) {
            result = name1.compareTo(name2);
         }
      }
      return result;
   }

   /**
    * Sorts in place by each entry's label, using the null-tolerant name order.
    */
   static public void sortByName(List entries) {
      Collections.sort(entries, new EntryNameComparator());
   }

   // Constructs an enum set from boolean flags
   static public Set buildEnumSet(Class type, Object... enums) {
      Set result = EnumSet.noneOf(type);
      // Check inputs validity
      Preconditions.check(enums.length % 2 == 0);
      for (int i = 0; i < enums.length; i += 2) {
         // Check element types
         Object enabled = enums[i];
         Preconditions.check(enabled instanceof Boolean);
         Object enumeration = enums[i + 1];
         Preconditions.check(type.isInstance(enumeration));
         if (Boolean.TRUE.equals(enabled)) {
            // Adding the same enabled constant twice fails this check.
            Preconditions.check(result.add((Enum)enumeration));
         }
      }
      return result;
   }

   /**
    * Matches by identity or equals, so a null item is found only when the array holds a null.
    */
   static public boolean containsItem(Object array[], Object item) {
      Preconditions.checkNotNull(array);
      // Linear search allowing null items
      int index = -1;
      for (int i = 0; i < array.length; i++) {
         if (item == array[i] || item != null && item.equals(array[i])) {
            index = i;
            break;
         }
      }
      return index >= 0;
   }

   // Checks whether a string is a valid online username
   static public boolean isValidUsername(String name) {
      // Check length
      final int minLength = 4;
      final int maxLength = 14;
      // Lengths 4 to 14 inclusive are accepted; null is rejected.
      boolean valid = name != null && name.length() >= minLength && name.length() <= maxLength;
      if (valid) {
         // Check characters
         valid = Preconditions.matchesCharClasses(name, true, true, true);
      }
      return valid;
   }

   // Returns true if the text is non-empty, at most 16 characters long and printable
   static public boolean isValidTag(String text) {
      return text != null && text.length() > 0 && text.length() <= 16 && Preconditions.isPrintableAscii(text);
   }

   /**
    * With no filter nothing is accepted; a selected-player filter needs a valid username, any
    * other filter needs the name to be null.
    */
   static public boolean isAcceptedPlayerName(GameFilter filter, String name) {
      boolean success = false;
      if (filter != null) {
         if (filter == GameFilter.SELECTED_PLAYER) {
            // Check for selected names
            success = isValidUsername(name);
         } else {
            // Accept null names
            success = name == null;
         }
      }
      return success;
   }

   // Finds the entry matching the specified variant
   static public MatchParams findEntry(List statistics, GameVariant variant) {
      MatchParams result = null;
      for (Iterator iterator = statistics.iterator(); iterator.hasNext();) {
         MatchParams entry = (MatchParams)iterator.next();
         if (entry.variant == variant) {
            result = entry;
            break;
         }
      }
      return result;
   }

   // Parses a level between 0 and 99; blank text gives 0 and invalid text -1
   static public int parseLevel(String levelText, int unused) {
      int level;
      if (levelText == null || levelText.trim().isEmpty()) {
         // Nothing to do
         level = 0;
      } else {
         // Check range
         level = Preconditions.parseIntOrDefault(levelText, -1);
         if (level < 0 || level > 99) {
            level = -1;
         }
      }
      return level;
   }

   /**
    * Zero and negative numbers give null instead of text.
    */
   static public String formatOptionalInt(int number) {
      return number <= 0 ? null : Integer.toString(number);
   }

   /**
    * Milliseconds below a second are dropped; 3725000 gives "1:02:05" and 65000 gives "01:05".
    * Hours are shown only when nonzero and are not padded.
    */
   static public String formatDuration(int msecs) {
      int secs = msecs / 1000;
      int seconds = secs % 60;
      int minutes = secs / 60 % 60;
      int hours = secs / 3600;

      StringBuilder sb = new StringBuilder();
      // Hours optional
      if (hours > 0) {
         sb.append(hours).append(':');
      }

      // Minutes always present
      if (minutes <= 9) {
         sb.append('0');
      }
      sb.append(minutes).append(':');

      // Seconds always present
      if (seconds <= 9) {
         sb.append('0');
      }
      sb.append(seconds);
      return sb.toString();
   }

   /**
    * Returns the index of the first entry whose time control equals timeControl, or -1; entries must be
    * OpenGameRequest.
    */
   static private int indexOfEntry(List entries, TimeControl timeControl) {
      int index = -1;
      Preconditions.checkNotNull(timeControl);
      for (int i = 0; i < entries.size(); i++) {
         if (timeControl.equals(((OpenGameRequest)entries.get(i)).timeControl)) {
            index = i;
            break;
         }
      }
      return index;
   }

   // Returns the list of entries to display
   static public List buildSortedEntries(String self, List openedGames) {
      List result = new ArrayList();
      for (int i = 0; i < TimeControl.PRESETS.length; i++) {
         TimeControl control = TimeControl.PRESETS[i];
         
         // Add default entries
         result.add(new OpenGameRequest(control));
      }

      if (openedGames != null) {
         // Sort entries by priority
         List secondary = new ArrayList();
         for (Iterator iterator = openedGames.iterator(); iterator.hasNext();) {
            OpenGameRequest entry = (OpenGameRequest)iterator.next();
            int index = indexOfEntry(result, entry.timeControl);
            if (index >= 0) {
               OpenGameRequest oldEntry = (OpenGameRequest)result.get(index);
   
               // To keep things simple display own entry in the list.
               if (entry.name.equals(self)) {
                  // A replaced default entry is kept in the secondary list only when it already
                  // refers to a game.
                  if (oldEntry.gameId >= 0) {
                     secondary.add(oldEntry);
                  }
                  // Add custom entry
                  result.set(index, entry);
               } else if (entry.colorFilter == OpponentType.ANY && entry.filter == GameFilter.ANY && oldEntry.gameId == -1) {
                  // Higher priority
                  result.set(index, entry);
               } else {
                  // Add custom entry
                  secondary.add(entry);
               }
            } else {
               secondary.add(entry);
            }
         }
   
         // Sort secondary entries
         Collections.sort(secondary, new EntryOrderComparator());
         // Secondary entries always come after the six preset slots.
         result.addAll(secondary);
      }

      return result;
   }

   /**
    * Removes bots and guests in place when requested; every entry name must be non-null.
    */
   static public void filterGuests(List openedGames, boolean removeGuests) {
      for (Iterator iterator = openedGames.iterator(); iterator.hasNext();) {
         OpenGameRequest game = (OpenGameRequest)iterator.next();
         String name = game.name;
         boolean guest = removeGuests && !isRealUser(name);
         if (guest) {
            iterator.remove();
         }
      }
   }

   /**
    * Two nulls are equal; null never equals a non-null string.
    */
   static public boolean equalsNullable(String one, String two) {
      return (one == null && two == null) || one != null && one.equals(two);
   }

   // Returns the index following the given one
   static public int nextIndex(int oldIndex, List sequence, int preferredIndex) {
      // Adjust old index
      int index = oldIndex;
      // When at the last index and the preferred index is past the end, jumps to the preferred
      // index; otherwise just steps by one.
      if (index == sequence.size() - 1 && preferredIndex >= sequence.size()) {
         index = preferredIndex;
      }
      return index + 1;
   }

   // Makes sure an index is not past the end of the list
   static public int clampIndex(List entries, int index) {
      // Only the upper bound is clamped; on an empty list the result is -1.
      if (index >= entries.size()) {
         index = entries.size() - 1;
      }
      return index;
   }

   // Joins strings with a comma separator
   static public String joinWithComma(Collection values) {
      return joinWithSeparator(values, ", ");
   }

   /**
    * The separator goes only between values, so one value gives no separator and an empty
    * collection gives "".
    */
   static public String joinWithSeparator(Collection values, String separator) {
      StringBuilder result = new StringBuilder();
      boolean first = true;
      for (Iterator iterator = values.iterator(); iterator.hasNext();) {
         String value = (String)iterator.next();
   
         if (!first) {
            result.append(separator);
         }
         first = false;
         result.append(value);
      }
      return result.toString();
   }

   static public String joinWithPipe(Collection values) {
      return joinWithSeparator(values, "|");
   }

   // Joins a list of strings using the pipe separator
   static public String joinStrings(String ... items) {
      return joinWithPipe(Arrays.asList(items));
   }

   /**
    * Empty fields between separators are kept.
    */
   static public List splitPipe(String text) {
      return Arrays.asList(Preconditions.splitKeepEmpty(text, '|'));
   }

   // Returns true if the user name is neither a bot nor a guest
   static public boolean isRealUser(String name) {
      Preconditions.checkNotNull(name);
      return !isBot(name) && !isGuest(name);
   }

   // Returns true if the user name looks like a bot
   static public boolean isBot(String name) {
      Preconditions.checkNotNull(name);
      return containsTag(name, "[bot", "]");
   }

   // Indicates whether a name looks like a guest
   static public boolean isGuest(String name) {
      Preconditions.checkNotNull(name);
      return containsTag(name, "[guest", "]");
   }

   /**
    * Extracts text between head and tail; it counts as a tag only when that text parses strictly
    * as an integer, so "[bot12]" matches but "[botX]" does not.
    */
   static private boolean containsTag(String name, String head, String tail) {
      // Extract the text between tags
      boolean result = false;
      String id = Preconditions.substringBetween(name, head, tail, false);
      if (id != null) {
         try {
            // Try to parse the suffix identifier
            Preconditions.parseStrictInt(id);
            result = true;
         } catch (Base64FormatException e) {
            // Not a valid number
         }
      }
      return result;
   }

   /**
    * Replaces every non-overlapping occurrence, scanning left to right; "aaa" with "aa" replaced
    * by "b" gives "ba". Input with no match is returned as is.
    */
   static public String replaceAllOccurrences(String input, String oldString, String newString) {
      String result;
      int i, last;

      // Find the occurrence of a string
      i = input.indexOf(oldString);
      if (i >= 0) {
         // Pass after pass, extract substring before the replaced section
         StringBuilder buffer = new StringBuilder();
         last = 0;
         while (i >= 0) {
            // Processed string to this point is:
            // Processing so far + [...last, i -1] + new replaced section
            buffer.append(input, last, i);
            buffer.append(newString);

            // Find next occurrence
            last = i + oldString.length();
            i = input.indexOf(oldString, last);
         }

         // Reached last occurrence
         if (last < input.length()) {
            // Copies the text after the last replaced occurrence, if any.
            buffer.append(input, last, input.length());
         }
         result = buffer.toString();
      } else {
         // Nothing to replace string with
         result = input;
      }
      return result;
   }

   /**
    * Flips each byte in place with 'A'; applying it twice restores the input.
    */
   static public void xorBytes(byte buf[]) {
      int i, len;
      int xor = 'A';
      for (i = 0, len = buf.length; i < len; i++) {
         buf[i] = (byte)(buf[i] ^ xor);
      }
   }

   static public String booleanToString(boolean value) {
      return Boolean.toString(value);
   }

   static public String intToString(int value) {
      return Integer.toString(value);
   }

   static public String enumToString(Enum value) {
      // Null is rendered as the text "NULL" instead of failing.
      return value == null ? "NULL" : value.toString();
   }

   static public String formatDateTime(Date date) {
      return WireCodec.formatDate(DateTimeFormat.DATE_TIME_UTC, date);
   }

   static public String wrapInAngles(String text) {
      String result;
      if (text == null) {
         result = null;
      } else {
         // A null input stays null instead of becoming "<null>".
         result = '<' + text + '>';
      }
      return result;
   }

}
