/*
 * List model over Token items that shows either all of them or only those whose value equals
 * QuestionDownloadPanel.selectedSchemeCode. In filtered mode, both size and element lookup rescan
 * the whole list on every call. A change to the selected code only reaches listeners after refresh
 * is called.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

final class FilteredQuestionListModel extends AbstractListModel {
   private ArrayList items;
   private boolean filtered;

   public FilteredQuestionListModel(ArrayList items, boolean filtered) {
      this.items = items;
      this.filtered = filtered;
   }

   @Override
   public final int getSize() {
      if (!this.filtered) {
         return this.items.size();
      } else {
         int count = 0;

         for(int i = 0; i < this.items.size(); ++i) {
            // Each item must be a Token whose value is an Integer, or the casts here throw.
            if (QuestionDownloadPanel.selectedSchemeCode == (Integer)((Token)this.items.get(i)).getValue()) {
               ++count;
            }
         }

         return count;
      }
   }

   public final void refresh() {
      // Tells listeners that every row up to the current size changed; call it after
      // selectedSchemeCode changes.
      this.fireContentsChanged(this, 0, this.getSize());
   }

   @Override
   public final Object getElementAt(int index) {
      if (!this.filtered) {
         // Unfiltered, an out-of-range index throws from ArrayList.get.
         return (Token)this.items.get(index);
      } else {
         // Returns the index-th matching token: with values 3, 5, 3 and code 3, index 1 yields the
         // third item, and an index past the last match gives null.
         int count = 0;

         for(int i = 0; i < this.items.size(); ++i) {
            if (QuestionDownloadPanel.selectedSchemeCode == (Integer)((Token)this.items.get(i)).getValue()) {
               ++count;
            }

            if (count - 1 == index) {
               return (Token)this.items.get(i);
            }
         }

         return null;
      }
   }
}
