/*
 * Presents a MappingCard's file values beside their chosen ImportField mappings, reading the
 * owner's arrays on every call instead of holding copies. Column 0 holds the file values and is
 * read-only; column 1 holds the mappings. Setting a mapping other than the first choice resets any
 * other row that holds the same mapping to the first choice.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

final class ValueTableModel extends AbstractTableModel {
	
	private MappingCard owner;
	
	private ValueTableModel(MappingCard owner) {
		this.owner = owner;
	}
	
	@Override
	public final int getRowCount() {
		// No rows until the owner's fileValues is set.
		if (this.owner.fileValues == null) return 0;
		return this.owner.fileValues.length;
	}
	
	@Override
	public final int getColumnCount() {
		return this.owner.columnNames.length;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		if (column == 0) return false;
		return true;
	}

	@Override
	public final String getColumnName(int column) {
		return this.owner.columnNames[column];
	}

	@Override
	public final Object getValueAt(int row, int col) {
		Object retVal = "";
		switch(col) {
			case 0: retVal = this.owner.fileValues[row]; break;
			case 1: retVal = this.owner.mappings[row];
		}
		return retVal;
	}

	/**
	 * Stores the chosen mapping; any other row holding the same mapping is reset to the first choice.
	 */
	@Override
	public final void setValueAt(Object value, int row, int col) {
		this.owner.mappings[row] = (ImportField) value;
		// The first choice is exempt and may appear in any number of rows; for example, setting
		// row 2 to field X while row 0 holds X resets row 0 to choices.get(0).
		if (!this.owner.mappings[row].equals(this.owner.choices.get(0))) {
			boolean modified = false;
			for (int i=0; i<this.owner.mappings.length; i++) {
				if (i != row && this.owner.mappings[i].equals(this.owner.mappings[row])) {
					modified = true;
					this.owner.mappings[i] = (ImportField) this.owner.choices.get(0);
				}
			}
			// Fired only when another row was reset, so that row is redrawn too.
			if (modified) this.owner.tableModel.fireTableDataChanged();
		}
	}

	ValueTableModel(MappingCard owner, byte b) {
		this(owner);
	}

}
