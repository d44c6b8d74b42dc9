/*
 * Lets the user pick a new questions file from the settings page's Browse button. It reuses the
 * shared ProjectController file chooser and rejects a cancelled, missing or unimportable
 * selection, showing a message for the last two. Otherwise it stores the file on the dialog and
 * shows its path, and the preview step later reads that stored file.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class BrowseFileListener implements ActionListener {

	private SettingsPage page;

	BrowseFileListener(SettingsPage pageParent, ExamBuilderDialog dialogParent) {
		page = pageParent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The shared chooser is initialised and set to its non-export filter before every use.
		ProjectController.initFileChooser();
		ProjectController.useExportFilter(false);

		ProjectController.fileChooser.setDialogTitle("Choose Questions File");
		int status = ProjectController.fileChooser.showOpenDialog(AppState.frame);
		if (status != JFileChooser.APPROVE_OPTION)
			return;

		if (ProjectController.fileChooser.getSelectedFile() == null ||
				!ProjectController.fileChooser.getSelectedFile().exists()) {
			JOptionPane.showMessageDialog(AppState.frame,
					"The selected File does not exist or is invalid.", "Invalid File",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (!ProjectController.isImportable(ProjectController.fileChooser.getSelectedFile())) {
			JOptionPane.showMessageDialog(AppState.frame,
					"The selected File is not supported!", "Invalid File",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		page.dialog.file = ProjectController.fileChooser.getSelectedFile();
		page.filePathField.setText(page.dialog.file.getAbsolutePath());
	}
}
