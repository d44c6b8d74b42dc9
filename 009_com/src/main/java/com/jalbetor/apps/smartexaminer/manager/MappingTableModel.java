/*
 * Backs the two-column mapping table, where each file field (column 0, read-only) is matched to a
 * target field (column 1). The data lives in arrays of either a FieldMappingCard2 or a
 * FieldMappingStep; the helper accessors read the card's arrays when card is set and the owner's
 * otherwise, so one of the two must be set.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

final class MappingTableModel extends AbstractTableModel {
	private FieldMappingStep owner;
				
	MappingTableModel(FieldMappingStep owner) {
		super();
		this.owner = owner;
	}

	/** The older mapping card (003's FieldMappingCard2), when this model serves it. */
	private FieldMappingCard2 card;

	MappingTableModel(FieldMappingCard2 card) {
		super();
		this.card = card;
	}

	private Object[] fileHeaders() { return card != null ? card.fileFieldValues : owner.fileHeaders; }

	private String[] columnHeaders() { return card != null ? card.columnNames : owner.columnHeaders; }

	private Object[] mappings() { return card != null ? card.mappings : owner.mappings; }

	private java.util.List mappingOptions() { return card != null ? card.mappingFields : owner.mappingOptions; }
	
	@Override
	public final int getRowCount() {
		if( fileHeaders() == null ) {
			return 0;
		} else {
			return fileHeaders().length;
		}
	}

	@Override
	public final int getColumnCount() {
		return columnHeaders().length;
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
		return columnHeaders()[column];
	}
	
	@Override
	public final Object getValueAt(int row, int column) {
		switch( column ) {
		case 0:
			return fileHeaders()[row];

		case 1:
			return mappings()[row];
			
		}
		return "";
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		mappings()[row] = card != null ? (MappingField) value : (FieldMapping) value;
		
		// Picking a real mapping, not option 0, frees it elsewhere: if row 0 holds a mapping and
		// row 2 is set to the same one, row 0 is reset to option 0 and the table is redrawn.
		if( !mappings()[row].equals(mappingOptions().get(0)) ) {
			
			// Reset any other row that already uses the chosen mapping
			boolean removed = false;
			
			for( int r = 0; r < mappings().length; r++ ) {
				if( r == row ) {
					continue;
				}
				if( mappings()[r].equals(mappings()[row]) ) {
					removed = true;
					mappings()[r] = mappingOptions().get(0);
				}
			}
			
			if( removed ) {
				(card != null ? card.tableModel : owner.tableModel).fireTableDataChanged();
			}
		}
	}
}
