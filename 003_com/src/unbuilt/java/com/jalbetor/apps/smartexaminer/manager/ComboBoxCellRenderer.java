/*
 * Draws table cells as a combo box filled once with the given options, selecting the option that
 * is the same object as the cell value; this one component serves every cell.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {
	
	public ComboBoxCellRenderer(final Object [] options) {
		super();
		for (int i = 0; i < options.length; ++i) {
			addItem(options[i]);
		}
	}
	
	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		int x = 0;
		while ( x < getItemCount()) {
			// With no identical item, the last selection stays shown.
			if (value == getItemAt(x)) {
				setSelectedIndex(x);
				break;
			}
			++x;
		}
		
		return this;
	}

}
