/*
 * Lets the user pick a questions file with the shared chooser and records it on the settings page.
 * Only an existing file whose name ends in .txt or .rtf, in any case, is stored in
 * page.dialog.file and shown as an absolute path in the page's path field. Any other choice gets
 * an information dialog and changes neither.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class BrowseActionListener implements ActionListener {
	private SettingsPage page;

	BrowseActionListener(SettingsPage page) {
		this.page = page;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// The chooser is shared through ProjectController, so it is set up and its export filter
		// turned off before each use.
		ProjectController.initFileChooser();

		ProjectController.useExportFilter(false);
		ProjectController.fileChooser.setDialogTitle("Choose Questions File");

		int i = ProjectController.fileChooser.showOpenDialog(AppState.frame);

		if(i == JFileChooser.APPROVE_OPTION) {
			if(ProjectController.fileChooser.getSelectedFile() != null &&
					ProjectController.fileChooser.getSelectedFile().exists()) {

				// The name is lowercased first, so "Exam.TXT" passes, while "exam.doc" goes to the
				// else branch and returns early.
				if(ProjectController.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") ||
						ProjectController.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".rtf")) {

				} else {
					JOptionPane.showMessageDialog(AppState.frame,
							"The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);

					return;
				}

				page.dialog.file = ProjectController.fileChooser.getSelectedFile();

				page.filePathField.setText(page.dialog.file.getAbsolutePath());

			} else JOptionPane.showMessageDialog(AppState.frame,
					"The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
