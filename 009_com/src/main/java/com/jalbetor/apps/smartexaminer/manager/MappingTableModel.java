package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the field mapping step. Column 0 is the file header and column 1 is its chosen
 * mapping. The row count follows fileHeaders, so mappings must be at least as long.
 */
final class MappingTableModel extends AbstractTableModel {
	private FieldMappingStep owner;
				
	MappingTableModel(FieldMappingStep owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final int getRowCount() {
		if( owner.fileHeaders == null ) {
			return 0;
		} else {
			return owner.fileHeaders.length;
		}
	}

	@Override
	public final int getColumnCount() {
		return owner.columnHeaders.length;
	}
	
	@Override
	public final boolean isCellEditable(int row, int column) {
		if( column == 0 ) {
			return false;
		} else {
			return true;
		}
	}	
	
	@Override
	public final String getColumnName(int column) {
		return owner.columnHeaders[column];
	}
	
	@Override
	public final Object getValueAt(int row, int column) {
		switch( column ) {
		case 0:
			return owner.fileHeaders[row];

		case 1:
			return owner.mappings[row];
			
		}
		return "";
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		owner.mappings[row] = (FieldMapping) value;
		
		// The first option may sit on any number of rows. Any other mapping is kept on one row
		// only, so other rows holding it are reset to the first option.
		if( !owner.mappings[row].equals(owner.mappingOptions.get(0)) ) {
			
			// Reset any other row that already uses the chosen mapping
			boolean removed = false;
			
			for( int r = 0; r < owner.mappings.length; r++ ) {
				if( r == row ) {
					continue;
				}
				if( owner.mappings[r].equals(owner.mappings[row]) ) {
					removed = true;
					owner.mappings[r] = (FieldMapping) owner.mappingOptions.get(0);
				}
			}
			
			if( removed ) {
				// Other rows changed too, so the whole table is refreshed, not just the edited
				// cell.
				owner.tableModel.fireTableDataChanged();
			}
		}
	}
}
