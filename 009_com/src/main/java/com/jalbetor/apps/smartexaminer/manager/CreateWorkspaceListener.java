/*
 * Checks a typed workspace name and, if it is non-empty and unused, passes it to
 * WorkspaceManager.createWorkspace and closes the dialog. The name is trimmed, then compared
 * case-insensitively against the workspace table. If the connection or the query fails, the trace
 * is printed and the dialog stays open.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class CreateWorkspaceListener implements ActionListener {
	private JTextField nameField;
	private PartitionDialog dialog;
		
	CreateWorkspaceListener(JTextField field, PartitionDialog dialog) {
		this.nameField = field;
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		String name = nameField.getText().trim();
		if(name.isEmpty())
			JOptionPane.showMessageDialog(dialog, "Field cannot be empty!");
		else {
			// Both sides are upper-cased, so "physics" collides with an existing "Physics".
			DatabaseStatement state = new DatabaseStatement("SELECT COUNT(*) AS cnt FROM workspace WHERE UPPER(name) = ?");
			if(!state.isConnected()) {
				state.getError().printStackTrace();
				state.closeResources();
				return;
			}
			else {
				try {
					PreparedStatement statement = state.getStatement();
						statement.setString(1, name.toUpperCase());
					ResultSet results = statement.executeQuery();
					
					// COUNT(*) without grouping yields exactly one row, so next() is not tested.
					results.next();
					int count = results.getInt("cnt");
					results.close();
						if(count > 0) {
							state.closeResources();
							JOptionPane.showMessageDialog(dialog, "Sorry, another Workspace already exists with the chosen name.\nPlease choose another.");
							return;
						}
				} catch(Exception e) { e.printStackTrace(); state.closeResources(); return; }
			}
			state.closeResources();
			
			// Scenario, valid Workspace name has been chosen
			WorkspaceManager.createWorkspace(dialog, name);
			// The dialog is disposed even when createWorkspace reports an error, since that method
			// shows its own messages.
			dialog.dispose();
		}
	}
}
