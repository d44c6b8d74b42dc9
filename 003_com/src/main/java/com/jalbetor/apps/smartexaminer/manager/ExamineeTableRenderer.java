/*
 * Table cell renderer that builds on AlignedCellRenderer, takes its text and background colours
 * from the owning ExamineeImportPanel's separatorLabel, and widens a column's preferred width when
 * a cell's text does not fit.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;

final class ExamineeTableRenderer extends AlignedCellRenderer {

	private ExamineeImportPanel owner;
	
	ExamineeTableRenderer(ExamineeImportPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setForeground(owner.separatorLabel.getForeground());
		label.setBackground(owner.separatorLabel.getBackground());
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		// The extra 10 px pads the text: text 120 px wide in a 100 px column sets the preferred
		// width to 130. This step only ever widens a column and never narrows it.
		if (table.getColumnModel().getColumn(column).getWidth() < 
			metrics.stringWidth(label.getText()) + 10) {
			table.getColumnModel().getColumn(column).setPreferredWidth(
				metrics.stringWidth(label.getText()) + 10);
		}
		return label;
	}
}
