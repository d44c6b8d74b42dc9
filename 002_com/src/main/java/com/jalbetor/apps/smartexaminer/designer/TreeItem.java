/*
 * Contract for designer tree entries: selection and edit hooks, editor and preview display,
 * validation, JSON for saving and export, parent and child navigation, a lock flag and readiness.
 */
package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

public interface TreeItem
{

	void onSelect();

	void onEdit();

	void showEditor();

	void showPreview();

	ValidationResult validate();

	String getName();

	JSONObject toJsonForSave();

	JSONObject toJsonForExport();

	TreeItem getParent();

	boolean hasChildren();

	TreeItem[] getChildren();

	boolean isLocked();

	void setLocked(boolean locked);

	boolean isReady();

}
