/*
 * Lets the user pick a different questions file for the import wizard. It reuses
 * ProjectController's shared file chooser and returns silently if the user cancels. A missing or
 * unsupported file gets a message and is rejected. On success it stores the file in the dialog and
 * shows its absolute path in the settings page's field.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class BrowseAction implements ActionListener {
	private SettingsPage page;
	private ExamBuilderDialog dialog;
	
	BrowseAction(SettingsPage page, ExamBuilderDialog dialog){
		this.page = page;
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event){
		ProjectController.initFileChooser();
		// The chooser object is shared, so the export filter is turned off on every call to make
		// it list import types.
		ProjectController.useExportFilter(false);
		ProjectController.fileChooser.setDialogTitle("Choose Questions File");
		
		int code = ProjectController.fileChooser.showOpenDialog(AppState.frame);
		if(code != JFileChooser.APPROVE_OPTION){ return; }
		
		if(ProjectController.fileChooser.getSelectedFile() == null || !ProjectController.fileChooser.getSelectedFile().exists()){
			JOptionPane.showMessageDialog(AppState.frame, "The selected File does not exist or is invalid.", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
			return;
		}else if(!ProjectController.isImportable(ProjectController.fileChooser.getSelectedFile())){
			JOptionPane.showMessageDialog(AppState.frame, "The selected File is not supported!", "Invalid File", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		page.dialog.file = ProjectController.fileChooser.getSelectedFile();
		page.filePathField.setText(page.dialog.file.getAbsolutePath());
	}
}
