package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a property-table value as a combo box of its choices. Built with a selected choice, the
 * box shows that choice; otherwise it shows the value of the cell.
 */
public final class ComboCellRenderer extends JComboBox implements TableCellRenderer {
	private final Object selected;
	private final boolean hasSelected;

	public ComboCellRenderer(Object[] items, Object selected) {
		super(items);
		this.selected = selected;
		this.hasSelected = true;
	}

	public ComboCellRenderer(Object[] items) {
		super(items);
		this.selected = null;
		this.hasSelected = false;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setSelectedItem(hasSelected ? selected : value);
		return this;
	}
}
