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
		AppState2.ensureFileChooser();

		AppState2.setProjectFilter(false);
		AppState2.fileChooser.setDialogTitle("Choose Questions File");

		int i = AppState2.fileChooser.showOpenDialog(AppState.parentWindow);

		if(i == JFileChooser.APPROVE_OPTION) {
			if(AppState2.fileChooser.getSelectedFile() != null &&
					AppState2.fileChooser.getSelectedFile().exists()) {

				// The empty branch means the file is accepted, and execution goes on to store it.
				if(AppState2.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") ||
						AppState2.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".rtf")) {

				} else {
					JOptionPane.showMessageDialog(AppState.parentWindow,
							"The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);

					return;
				}

				page.wizard.file = AppState2.fileChooser.getSelectedFile();

				page.filePathField.setText(page.wizard.file.getAbsolutePath());

			} else JOptionPane.showMessageDialog(AppState.parentWindow,
					"The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
