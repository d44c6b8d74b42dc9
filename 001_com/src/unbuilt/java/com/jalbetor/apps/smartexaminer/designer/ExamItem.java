/*
 * Defines a node in the exam item tree: the activation and change lifecycle, a validation record,
 * two JSON forms, parent and child navigation, and the selection and enabled state.
 */
package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

public interface ExamItem
{
	public void deactivate();
	public void activate();
	public void saveChanges();
	public void revertChanges();
	public ValidationResult getRecord();
	public String getTitle();

	public JSONObject getJsonA();
	public JSONObject getJsonB();
	public ExamItem getParentItem();
	public boolean isLeaf();
	public ExamItem[] getChildren();

	public boolean isSelected();
	public void setSelected(boolean yes);
	public boolean isEnabled();
}
