package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the matching step of the examinee import (FieldMappingCard): each value of the
 * file's preview row with the examinee field chosen for it. A field can be chosen once: choosing
 * it again resets the other row to the placeholder.
 */
final class MappingTableModel3 extends AbstractTableModel {
	private FieldMappingCard card;

	MappingTableModel3(FieldMappingCard card) {
		this.card = card;
	}

	@Override
	public final int getRowCount() {
		return card.fileFields == null ? 0 : card.fileFields.length;
	}

	@Override
	public final int getColumnCount() {
		return card.columnHeaders.length;
	}

	@Override
	public final String getColumnName(int column) {
		return card.columnHeaders[column];
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return column != 0;
	}

	@Override
	public final Object getValueAt(int row, int column) {
		return column == 0 ? card.fileFields[row] : card.selectedMappings[row];
	}

	@Override
	public final void setValueAt(Object selection, int row, int column) {
		card.selectedMappings[row] = (NamedOption) selection;
		if (card.selectedMappings[row].equals(card.mappingFields.get(0))) {
			return;
		}
		boolean duplicateFound = false;
		for (int i = 0; i < card.selectedMappings.length; i++) {
			if (i != row && card.selectedMappings[i].equals(card.selectedMappings[row])) {
				duplicateFound = true;
				card.selectedMappings[i] = (NamedOption) card.mappingFields.get(0);
			}
		}
		if (duplicateFound) {
			fireTableDataChanged();
		}
	}
}
