package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class renders a cell object as a checkbox on a JTable.
 */

public final class CheckBoxCellRenderer3 extends JCheckBox implements TableCellRenderer {
	/**
	 * Initializes the CellRenderer with a JCheckBox.
	 */
	public CheckBoxCellRenderer3() {
		super(); this.setHorizontalAlignment(JCheckBox.CENTER);
	}

	/**
	 * @See javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean,
	 * 	boolean, int, int)
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column
	) {
		// One instance paints every cell, so its state is reset on each call. A null value throws
		// on unboxing.
		this.setSelected((Boolean) value);
		return this;
	}
}
