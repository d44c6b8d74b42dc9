/*
 * Records the selected workspace as the one to open on the next start by writing its code into the
 * utilities row whose property is default_workspace. Nothing is loaded now. The user gets a
 * message on success or failure, and the statement's resources are closed on both paths.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;

final class LoadWorkspaceListener implements ActionListener {
	private PartitionDialog dialog;
		
	LoadWorkspaceListener(PartitionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Create a Confirmation Dialog
		int answer =  JOptionPane.showConfirmDialog(dialog, "Do you really want to load the workspace - \"" + WorkspaceManager.workspaceTableModel.getSelected().name + "\"?\nWorkspace would be loaded the next time you start the application.", "Load Workspace?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		
		// Any answer other than Yes, including Cancel or closing the dialog, ends without touching
		// the database.
		if(answer != JOptionPane.YES_OPTION)
			return; // End Execution
		else {
			// Update the Database
			DatabaseStatement state = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = ?");
			try {
				PreparedStatement statement = state.getStatement();
					statement.setString(1, WorkspaceManager.workspaceTableModel.getSelected().code);
					statement.setString(2, "default_workspace");
				// If no utilities row has that property, the update matches nothing and raises no
				// error, so success is still reported.
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(dialog, "Workspace could not be scheduled for loading:\n" + e.getMessage(), "Load Workspace", JOptionPane.ERROR_MESSAGE);
				state.closeResources();
				return;
			}
			state.closeResources();
			
			// Display a Message
			JOptionPane.showMessageDialog(dialog, "Workspace has been scheduled for loading when you next start the application.");
		}
	}
}
