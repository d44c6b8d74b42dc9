/*
 * Table model with one row per file column value. Column 0 shows the value and is read-only, and
 * column 1 holds its chosen MappingField. Rows come straight from the owner page's arrays. An edit
 * assigns a target to at most one row: choosing a field that another row already has resets that
 * other row to the placeholder. Example: row 0 is on Email and row 2 is then set to Email, so row
 * 0 goes back to the placeholder.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

//Table model for the field mapping table
final class MappingTableModel extends AbstractTableModel {
	private FieldMappingCard2 owner;
	
	MappingTableModel(FieldMappingCard2 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final int getRowCount() {
		// Zero rows until the owner has received preview values.
		if(owner.fileFieldValues == null) return 0;
		return owner.fileFieldValues.length;
	}

	@Override
	public final int getColumnCount() {
		return(owner.columnNames.length);
	}
	
	@Override
	public final boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if(columnIndex == 0) return false;
		else return true;
	}
	
	@Override
	public final String getColumnName(final int columnIndex) {
		return owner.columnNames[columnIndex];
	}
	
	@Override
	public final Object getValueAt( final int rowIndex, final int columnIndex ) {
		
		switch(columnIndex) {
		case 0:
			return owner.fileFieldValues[rowIndex];
			
		case 1:
			return owner.mappings[rowIndex];
		}
		
		return "";
	}
	
	@Override
	public final void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		
		// Always writes the mapping array, which holds only because column 0 is not editable.
		owner.mappings[rowIndex] = (MappingField)aValue;
		
		// The placeholder may appear on any number of rows, so it is never deduplicated.
		if(!owner.mappings[rowIndex].equals(owner.mappingFields.get(0))) {
			
			boolean changed = false;
			
			for(int i = 0; i < owner.mappings.length; i++) {
				if(i != rowIndex && owner.mappings[i].equals(owner.mappings[rowIndex])) {
					changed = true;
					owner.mappings[i] = (MappingField)owner.mappingFields.get(0);
				}
			}
			
			// The whole table is refreshed only when some other row was reset.
			if(changed) owner.tableModel.fireTableDataChanged();
		}
	}
}
