/*
 * Adds a new examinee tab titled with the lowest free number starting at 2. Its title component
 * gets the tabbed pane and the button-updater task, and the add button is relabelled.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

final class ExamineeTabAdder implements ActionListener {

	private JTabbedPane tabbedPane;
	private Task callback;
	private JButton addButton;

	ExamineeTabAdder(JTabbedPane tabbedPane, AddExamineeButtonUpdater callback, JButton addButton) {
		this.tabbedPane = tabbedPane;
		this.callback = callback;
		this.addButton = addButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean exists = false;
		// Numbering starts at 2 and the scan skips tab 0. For example, with tabs "Examinee 2" and
		// "Examinee 3" open, the passes try 2, then 3, then 4, and 4 is free.
		int id = 2;
		// Find the lowest "Examinee N" title not yet used by an open tab
		do {
			for(int i = 1; i < tabbedPane.getTabCount(); i ++) {
				// Every tab after the first must carry a TabTitleComponent, because this cast
				// assumes it.
				if(((TabTitleComponent) tabbedPane.getTabComponentAt(i)).getTitle().equals("Examinee " + id)) {
					exists = true;
					id ++;
					break;
				} else exists = false;
			}
		} while(exists);
		// The index is read before addTab, so it is the new tab's position.
		final int tab = tabbedPane.getTabCount();
		tabbedPane.addTab("Examinee " + id, new ImageScaler());
		tabbedPane.setTabComponentAt(tab, new TabTitleComponent("Examinee " + id, tabbedPane, callback));
		addButton.setText(tabbedPane.getTabCount() == 1 ? "Add Examinee" : "Add All Examinees");
	}

}
