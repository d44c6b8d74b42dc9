/*
 * Adapts a PropertySource to a two-column Swing table with Property and Value columns and one row
 * per item the source counts. Only the Value column can be edited. Edits go to the source by row
 * alone, because setPropertyValue takes no column.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

public final class PropertyTableModel extends AbstractTableModel {
	private String[] columnNames = {"Property", "Value"};
	private PropertySource source;
	
	public PropertyTableModel(PropertySource source){
		super();

		setSource(null);
	}
	
	public final void setSource(PropertySource source){
		this.source = source;
		this.fireTableDataChanged();
	}
	
	@Override
	public final int getColumnCount() {
		return 2;
	}
	
	@Override
	public final String getColumnName(int column) {
		return this.columnNames[column];
	}
	
	@Override
	public final int getRowCount() {
		// With no source the table reports zero rows, so no cell values are requested from it.
		if (this.source != null){
			return this.source.getCount();
		}
		
		return 0;
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return false;
		return true;
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		return this.source.getPropertyValue(rowIndex, columnIndex);
	}
	
	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		this.source.setPropertyValue(rowIndex, aValue);
	}
}
