package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a Boolean table cell as a centred check box, ticked when the value is true. */
final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

	CheckBoxCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setSelected(Boolean.TRUE.equals(value));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
