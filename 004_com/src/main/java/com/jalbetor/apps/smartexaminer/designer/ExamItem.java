/*
 * Contract for items in the exam design tree: editing and view refresh hooks, validation, JSON
 * export per compatibility version, parent and child navigation, copying, and modified, enabled
 * and selected state.
 */
package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

public interface ExamItem {
   void stopEditing();

   void refresh();

   void refreshView();

   void refreshTable();

   ValidationResult validate();

   String getTitle();

   JSONObject toJson();

   JSONObject toJsonForVersion(CompatibilityVersion version);

   boolean supportsVersion(CompatibilityVersion version);

   ExamItem getParent();

   boolean hasChildren();

   ExamItem[] getChildren();

   boolean isModified();

   void setModified(boolean modified);

   boolean isEnabled();

   ExamItem copy();
   boolean isSelected();
   void setSelected(boolean selected);
}
