package com.jalbetor.apps.smartexaminer.manager;

/**
 * A tab of the main window's left side (exams, examinees, groups): a selection view whose
 * selection the window clears when another view takes over.
 */
public interface ViewEventHandler extends ExamListView {
	void clearSelection();
}
