package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for ExamSettings Instances
 * 
 */
public final class ExamSettingsTableModel extends AbstractTableModel {
	/**
	 * List of columns offered by the table model
	 * 
	 */
	private String[] columnNames;
	/**
	 * Stores the row last checked for editing
	 * 
	 */
	private int lastEditedRow;
	/**
	 * Settings source for this table model
	 * 
	 */
	private ExamSettings settings;

	/**
	 * Creates the table model over the given settings
	 * 
	 */
	public ExamSettingsTableModel(ExamSettings settings) {
		columnNames = new String[] {"Property", "Value"};
		setSettings(settings);
	}

	/**
	 * Sets the exam settings that back this table model and fires the data changed event
	 * to update and repaint the table
	 * 
	 * @param settings
	 */
	public final void setSettings(ExamSettings settings) {
		this.settings = settings;
		fireTableDataChanged();
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public final String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public final int getRowCount() {
		// Zero rows while settings is null keeps the table from calling getValueAt on a null
		// source.
		if (settings != null) {
			return settings.getLabelCount();
		}
		return 0;
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		this.lastEditedRow = rowIndex;

		// Only the value column can be edited; labels are fixed.
		if (columnIndex == 0) {
			return false;
		}
		
		return true;
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		return settings.getValue(rowIndex, columnIndex);
	}
	
	@Override
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {		
		// The column index is not passed on, since only column 1 is editable.
		settings.setValue(rowIndex, value);
	}
}
