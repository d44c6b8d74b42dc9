package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/*
 * This TableModel allows for the flexibility of using JComboBoxes in a JTable.
 * The algorithms use TableModel interaction between 
 * the selected mapping and the options in the list.
 */
final class MappingTableModel2 extends AbstractTableModel {
	private MappingCard card;
	
	MappingTableModel2(MappingCard mc) {
		card = mc;
	}

	public final int getRowCount() {
		if (card.fileValues == null) {
			return(0);
		} else {
			return (card.fileValues.length);
		}
	}
	
	public final int getColumnCount() {
		return (card.columnNames.length);
	}
	
	/**
	 * Column 0 shows the file value and is read-only. Only the mapping column can be edited.
	 */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return false;
		} else {
			return true;
		}
	}

	public final String getColumnName(int columnIndex) {
		return (card.columnNames[columnIndex]);
	}
	
	public final Object getValueAt(int rowIndex, int columnIndex) {
		switch(columnIndex) {
			case 0:
				return (card.fileValues[rowIndex]);
			case 1:
				return (card.mappings[rowIndex]);
			default:
				return ("");
		}
	}
	
	public final void setValueAt(Object selection, int rowIndex, int colIndex) {
		// The column index is not checked, since column 1 is the only editable one.
		card.mappings[rowIndex] = (ImportField) selection;
		
		//A field can be mapped only once: reset any other row that holds the same selection.
		if (!card.mappings[rowIndex].equals(card.choices.get(0))) {

			boolean duplicateFound = false;
			for (int i=0; i<card.mappings.length; i++) {
				if ((i != rowIndex) && (card.mappings[i].equals(card.mappings[rowIndex]))) {
					duplicateFound = true;
					card.mappings[i] = (ImportField) card.choices.get(0);
				}
			}
			if (duplicateFound) {
				card.tableModel.fireTableDataChanged();
			}
		}
	}
}
