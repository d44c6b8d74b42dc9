/*
 * Asks for confirmation, then removes the selected workspace's row from the workspace table and
 * drops its database. It then reloads the table model, which clears the selection and disables the
 * Load and Delete buttons.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;

final class DeleteWorkspaceListener implements ActionListener {
	private PartitionDialog dialog;
		
	DeleteWorkspaceListener(PartitionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		int answer =  JOptionPane.showConfirmDialog(dialog, "Are you certain you wish to delete the workspace - \"" + WorkspaceManager.workspaceTableModel.getSelected().name + "\"?\nThis process is NOT reversible!!!", "Delete Workspace?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		
		// Only Yes proceeds; No, Cancel or closing the dialog returns with nothing changed.
		if(answer != JOptionPane.YES_OPTION)
			return; // End Execution
		else {
			// Delete all relevant information from the database
			DatabaseStatement state = new DatabaseStatement("DELETE FROM workspace WHERE code = ?");
			try {
				PreparedStatement statement = state.getStatement();
					statement.setString(1, WorkspaceManager.workspaceTableModel.getSelected().code);
				statement.executeUpdate();
			} catch(Exception e) { e.printStackTrace(); state.closeResources(); return; }
			state.closeResources();
			
			// Drop the Database
			DatabaseQuery query = new DatabaseQuery("DROP DATABASE `" + WorkspaceManager.workspaceTableModel.getSelected().database + "`");
			// The database name comes from the selected row's db value, quoted in backticks. A
			// failed drop is only printed, and the row deleted above stays deleted.
			try {
				query.getStatement().execute();
			} catch(Exception e) { e.printStackTrace(); }
			query.release();
			
			// Reload the Model
			WorkspaceManager.workspaceTableModel.reload();
		}
	}
}
