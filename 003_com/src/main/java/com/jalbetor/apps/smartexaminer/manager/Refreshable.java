/*
 * Adds a no-argument refresh call to what an ExamListView must provide.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface Refreshable extends ExamListView {
	public void refresh();
}
