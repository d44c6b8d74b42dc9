package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class renders a cell object as a combo on a JTable.
 */

public final class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {
	/**
	 * The items to be added to this combo.
	 */
	private Object[] items;

	/**
	 * Initializes the CellRenderer with the given items.
	 */
	public ComboBoxCellRenderer(Object[] items) {
		// Items keep the array order. A null array throws.
		for (int counter = 0; counter < items.length; counter++) {
			this.addItem(items[counter]);
		}
		this.items = items;
	}

	/**
	 * @See javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean,
	 * 	boolean, int, int)
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column
	) {
		for (int counter = 0; counter < this.getItemCount(); counter++) {
			// The match is by reference. With no match, the selection left from the previously
			// rendered cell is shown.
			if (value == this.getItemAt(counter)) {
				this.setSelectedIndex(counter);
				break;
			}
		} return this;
	}
}
