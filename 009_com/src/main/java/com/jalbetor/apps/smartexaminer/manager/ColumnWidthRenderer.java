/*
 * Renders table cells with the inherited alignment and the colors of the import card's separator
 * label. It also raises the column's preferred width whenever the cell text plus 10 pixels is
 * wider than the column.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;

/*
 * This renderer widens a JTable column when the rendered text
 * no longer fits into it.
 */
final class ColumnWidthRenderer extends AlignedCellRenderer {
	private ExamineeImportFileCard wizard;
	
	ColumnWidthRenderer(ExamineeImportFileCard panelLink) {
		wizard = panelLink;
	}
	
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
		label.setForeground(wizard.separatorLabel.getForeground());
		label.setBackground(wizard.separatorLabel.getBackground());
		FontMetrics fm = label.getFontMetrics(label.getFont());
		int currentWidth = table.getColumnModel().getColumn(column).getWidth();
		int requestedWidth = fm.stringWidth(label.getText()) + 10;
		// Example: text 120 pixels wide asks for 130, so a 100-wide column gets preferred width
		// 130, while a 140-wide column stays as it is; columns only grow.
		if (currentWidth < requestedWidth) {
			table.getColumnModel().getColumn(column).setPreferredWidth(
					fm.stringWidth(label.getText()) + 10);
		}
		return (label);
	}
}
