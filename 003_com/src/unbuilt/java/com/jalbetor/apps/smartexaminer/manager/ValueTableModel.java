package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

final class ValueTableModel extends AbstractTableModel {
	
	private MappingCard owner;
	
	private ValueTableModel(MappingCard owner) {
		this.owner = owner;
	}
	
	@Override
	public final int getRowCount() {
		// No rows until the owner's fileFields is set.
		if (this.owner.fileFields == null) return 0;
		return this.owner.fileFields.length;
	}
	
	@Override
	public final int getColumnCount() {
		return this.owner.mappingOptions.length;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		// Column 0 holds the file field names and cannot be edited.
		if (column == 0) return false;
		return true;
	}

	@Override
	public final String getColumnName(int column) {
		return this.owner.mappingOptions[column];
	}

	@Override
	public final Object getValueAt(int row, int col) {
		Object retVal = "";
		switch(col) {
			case 0: retVal = this.owner.fileFields[row]; break;
			// Only columns 0 and 1 carry data; any other column shows an empty string.
			case 1: retVal = this.owner.selectedMappings[row];
		}
		return retVal;
	}

	/**
	 * Stores the chosen mapping; any other row holding the same mapping is reset to the first choice.
	 */
	@Override
	public final void setValueAt(Object value, int row, int col) {
		this.owner.selectedMappings[row] = (SelectableOption) value;
		// The first fieldChoices entry is exempt and may repeat across rows; any other mapping is
		// kept to one row.
		if (!this.owner.selectedMappings[row].equals(this.owner.fieldChoices.get(0))) {
			boolean modified = false;
			for (int i=0; i<this.owner.selectedMappings.length; i++) {
				if (i != row && this.owner.selectedMappings[i].equals(this.owner.selectedMappings[row])) {
					modified = true;
					this.owner.selectedMappings[i] = (SelectableOption) this.owner.fieldChoices.get(0);
				}
			}
			// The whole table is refreshed only when another row was reset.
			if (modified) this.owner.tableModel.fireTableDataChanged();
		}
	}

	ValueTableModel(MappingCard owner, byte b) {
		this(owner);
	}

}
