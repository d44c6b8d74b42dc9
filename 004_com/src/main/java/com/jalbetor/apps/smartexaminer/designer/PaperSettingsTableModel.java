/*
 * Adapts a PaperSettings to a two-column Swing table, Property and Value, passing reads and writes
 * straight through to it. Column 0 is read-only and column 1 editable. setSettings fires a full
 * data change so the view reloads every row.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

public final class PaperSettingsTableModel extends AbstractTableModel {
	private PaperSettings settings;
	private String[] columnNames = { "Property", "Value" };
	private int editingRow;
	
	/**
	 * Starts with the given settings; with null the table shows no rows until setSettings is called.
	 */
	public PaperSettingsTableModel(PaperSettings paper) {
		super();
		setSettings(paper);
	}

	public void setSettings(PaperSettings paper) {
		settings = paper;
		fireTableDataChanged();
	}

	@Override
    public int getColumnCount() { return columnNames.length; }

	@Override
    public String getColumnName(int columnIndex) { return columnNames[columnIndex]; }

	@Override
    public int getRowCount() {
        if (settings != null) return settings.getRowCount();
        else return 0;
    }
	
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex)
	{
		editingRow = rowIndex;
		if (colIndex == 0) return false;
		else return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return settings.getValueAt(rowIndex, columnIndex);
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int colIndex)
	{
		// The column index is not passed on; every write goes to the value of the row.
		settings.setValueAt(rowIndex, value);
	}
	
}
