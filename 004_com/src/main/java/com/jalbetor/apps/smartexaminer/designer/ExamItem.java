package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

/**
 * Contract for nodes in the exam tree. Containers return their children, and getParent links back
 * up the tree.
 */
public interface ExamItem {
   void stopEditing();

   void refresh();

   void refreshView();

   void refreshTable();

   ValidationResult validate();

   String getTitle();

   JSONObject getSavePayload();

   JSONObject exportForVersion(FormatVersion version);

   boolean supportsVersion(FormatVersion version);

   ExamItem getParent();

   boolean isContainer();

   ExamItem[] getChildren();

   boolean isModified();

   void setModified(boolean modified);

   boolean isEnabled();

   ExamItem copy();
}
