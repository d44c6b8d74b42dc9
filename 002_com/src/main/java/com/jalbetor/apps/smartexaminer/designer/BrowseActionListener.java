package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class BrowseActionListener implements ActionListener {
	private ImportSettingsPage page;

	BrowseActionListener(ImportSettingsPage page) {
		this.page = page;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		ProjectFiles.ensureFileChooser();

		ProjectFiles.setProjectFilter(false);
		ProjectFiles.fileChooser.setDialogTitle("Choose Questions File");

		int i = ProjectFiles.fileChooser.showOpenDialog(AppState.parentWindow);

		if(i == JFileChooser.APPROVE_OPTION) {
			if(ProjectFiles.fileChooser.getSelectedFile() != null &&
					ProjectFiles.fileChooser.getSelectedFile().exists()) {

				// The empty branch means the file is accepted, and execution goes on to store it.
				if(ProjectFiles.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") ||
						ProjectFiles.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".rtf")) {

				} else {
					JOptionPane.showMessageDialog(AppState.parentWindow,
							"The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);

					return;
				}

				page.wizard.file = ProjectFiles.fileChooser.getSelectedFile();

				page.filePathField.setText(page.wizard.file.getAbsolutePath());

			} else JOptionPane.showMessageDialog(AppState.parentWindow,
					"The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
