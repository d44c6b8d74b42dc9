package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

/**
 * Two-column name/value view over an ExamSettings. It shows no rows until the constructor or
 * setSettings supplies one.
 */
public final class ExamSettingsTableModel extends AbstractTableModel {
	public ExamSettingsTableModel(ExamSettings e){		
		super();
		this.setSettings(e);
	}
	
	public final void setSettings(ExamSettings e){
		this.settings = e;
		// Fires a full data change so the table rereads its row count and values.
		this.fireTableDataChanged();
	}
	
	public final int getColumnCount() {
		//this table model behaves like a map - we just have 2 elements - name and value. so the first column holds the "names" (or keys), while the second has the values
		return 2; 
	}
	
	public final String getColumnName(int c){
		return columnNames[c];
	}
	
	public final int getRowCount() {
		//the properties are listed as rows
		if(settings != null) return settings.getRowCount();
		else return 0;
	}
	
	public final boolean isCellEditable(int r, int c) {
		if(c == 0) return false;//the first column just contains the names of the properties, which should not be edited
		else return true;
	}
	
	/**
	 * The table only asks for existing rows, and there are none while settings is null.
	 */
	public final Object getValueAt(int r, int c) {
		return settings.getValueAt(r,c);
	}
	
	public final void setValueAt(Object v, int r, int c) {
		settings.setValueAt(r,v);
	}
	
	private ExamSettings settings;
	private String columnNames[] = {"Property", "Value"};
}
