/*
 * Draws Boolean table cells as a centered check box, reusing this single component for every cell
 * by setting its state and returning it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public final class CheckBoxCellRenderer2 extends JCheckBox implements TableCellRenderer {
	
	public CheckBoxCellRenderer2() {
		this.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null or non-Boolean value throws here.
		this.setSelected(((Boolean)value).booleanValue());
		return this;
	}
}
