/*
 * A combo box entry that pairs a display label, returned by toString, with the character used to
 * split delimited lines.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SeparatorOption {
   private String label;
   private char separator;

   public SeparatorOption(String label, char separator) {
      this.label = label;
      this.separator = separator;
   }

   @Override
   public final String toString() {
      return this.label;
   }

   public final char getSeparator() {
      return this.separator;
   }
}
