/*
 * Draws each table cell as a word-wrapping, read-only JTextArea inside a borderless JScrollPane,
 * reusing one text area for every cell. Its colors come from a plain JList, so cells follow the
 * look and feel's list colors.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

public final class TextAreaCellRenderer extends DefaultTableCellRenderer {

	private JTextArea textArea = new JTextArea();
	private JList list;
	private JScrollPane scrollPane;

	public TextAreaCellRenderer() {
		textArea.setFocusable(false);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(null);
		list = new JList();
		textArea.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		textArea.setText((value == null) ? "" : value.toString());
		// Even rows are striped with AppContext.rowColor. Odd rows turn non-opaque so that the
		// table shows through.
		if (row % 2 == 0) {
			textArea.setOpaque(true);
			textArea.setBackground(AppContext.rowColor);
		} else {
			textArea.setOpaque(false);
			textArea.setBackground(list.getBackground());
		}
		textArea.setForeground(list.getForeground());
		// Selection overrides the stripe with the list's selection colors.
		if (isSelected) {
			textArea.setOpaque(true);
			textArea.setBackground(list.getSelectionBackground());
			textArea.setForeground(list.getSelectionForeground());
		}
		// Returns the scroll pane, not the text area itself.
		return scrollPane;
	}
}
