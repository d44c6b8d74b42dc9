/*
 * Renders the boolean gender column of the picker table as "M" for true and "F" for false, keeping
 * the alignment set by AlignedCellRenderer.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

final class GenderCellRenderer extends AlignedCellRenderer {

	GenderCellRenderer(ExamineePicker picker) {
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The value must be a Boolean; column 4 of ExamineeTableModel2 supplies isMale().
		comp.setText(((Boolean)value).booleanValue() ? "M" : "F");
		return comp;
		
	}

}
