/*
 * Supplies the Manage Workspaces table with every registered workspace except the active one, read
 * from the workspace table. reload rebuilds the list, clears the selection and disables the Load
 * and Delete buttons, so those WorkspaceManager buttons must exist before construction. The
 * selection that the listeners read is recorded when JTable asks whether a cell is editable.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

final class WorkspaceTableModel extends AbstractTableModel {
	private String[] columnNames = { "S/N", "Workspace Name", "Date/Time Created" };
	/**
	 * Untyped list of WorkspaceInfo, replaced on each reload and kept in query order.
	 */
	private ArrayList workspaces;
	private WorkspaceInfo selected;
	
	public WorkspaceTableModel() {
		super();
		reload();
	}
	
	public final void reload() {
		workspaces = new ArrayList();
		selected = null;
		
		WorkspaceManager.deleteButton.setEnabled(false); // Disable the Load and Delete Workspace Button
		WorkspaceManager.loadButton.setEnabled(false);
		
		// Collect the Registered Workspace Information from the Database
		DatabaseStatement state = new DatabaseStatement("SELECT * FROM workspace WHERE code != ?");
		try {
			PreparedStatement statement = state.getStatement();
				// Leaves out the active workspace, so it is not offered for loading or deletion.
				statement.setString(1, WorkspaceManager.workspaceCode);
			ResultSet results = statement.executeQuery();
			
			WorkspaceInfo info;
			while(results.next()) {
				info = new WorkspaceInfo();
					info.code = results.getString("code");
					info.database = results.getString("db");
					info.name = results.getString("name");
					info.timestamp = results.getLong("timestamp");
				workspaces.add(info);
			}
			
			results.close();
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not load the workspace list: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		state.closeResources();
		
		// Fire that the Table Data has changed
		fireTableDataChanged();
	}
	
	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}
	
	@Override
	public final int getRowCount() {
		return workspaces.size();
	}
	
	@Override
	public final Object getValueAt(int row, int column) {
		WorkspaceInfo info = (WorkspaceInfo)workspaces.get(row);
		switch(column) {
			case 0:
				// Serial numbers start at 1, so row 0 shows 1.
				return row + 1;
			case 1:
				return info.name;
			case 2:
				// The workspace whose code is default, compared ignoring case, shows no creation
				// time.
				if(info.code.equalsIgnoreCase("default"))
					return "";
				else
					return AppUtil.formatTimestamp(info.timestamp, AppUtil.defaultTimezone);
			default:
				return null;
		}
	}
	
	@Override
	public final boolean isCellEditable(int row, int column) {
		// JTable calls this on edit attempts, so the selection is recorded here; it returns false
		// so no cell opens an editor. Selecting the default workspace enables Load but not Delete.
		selected = (WorkspaceInfo)workspaces.get(row);
		if(selected.code.equalsIgnoreCase("default"))
			WorkspaceManager.deleteButton.setEnabled(false);
		else
			WorkspaceManager.deleteButton.setEnabled(true);
		WorkspaceManager.loadButton.setEnabled(true);
		
		return false;
	}
	
	public final WorkspaceInfo getSelected() {
		return selected;
	}
}
