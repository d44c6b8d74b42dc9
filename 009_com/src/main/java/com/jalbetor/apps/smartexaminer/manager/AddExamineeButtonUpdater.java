/*
 * Task that relabels the add button from the tab count: exactly one open tab gives "Add Examinee",
 * and any other count gives "Add All Examinees".
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

final class AddExamineeButtonUpdater implements Task {

	private JButton addButton;
	private JTabbedPane tabbedPane;

	AddExamineeButtonUpdater(JButton addButton, JTabbedPane tabbedPane) {
		this.addButton = addButton;
		this.tabbedPane = tabbedPane;
	}

	@Override
	public final void startTask() {
		addButton.setText(tabbedPane.getTabCount() == 1 ? "Add Examinee" : "Add All Examinees");
	}

}
