/*
 * Draws a table cell as a word-wrapping, non-editable text area inside a borderless scroll pane.
 * One text area and one scroll pane serve every cell, so each call sets text, opacity and colours
 * again. Even rows get the alternate row colour and odd rows stay transparent. A selected row
 * takes the list's selection colours over either stripe.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cell values in a wrapping text area.
 */
public final class TextAreaCellRenderer extends DefaultTableCellRenderer {
	private JTextArea textArea;
	// Only used to borrow the default list colors
	private JList styleSource;
	private JScrollPane scrollPane;

	public TextAreaCellRenderer() {
		textArea = new JTextArea();
		textArea.setFocusable(false);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(null);
		styleSource = new JList();
		textArea.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null value shows as an empty cell.
		textArea.setText(value == null ? "" : value.toString());
		// Rows 0, 2, 4 and so on are filled with the alternate colour; odd rows are left
		// non-opaque, so their background is not painted.
		if (row % 2 == 0) {
			textArea.setOpaque(true);
			textArea.setBackground(AppState.ALTERNATE_ROW_COLOR);
		} else {
			textArea.setOpaque(false);
			textArea.setBackground(styleSource.getBackground());
		}
		// Selection is applied after the stripe so that it overrides it.
		if (isSelected) {
			textArea.setOpaque(true);
			textArea.setBackground(styleSource.getSelectionBackground());
			textArea.setForeground(styleSource.getSelectionForeground());
		} else {
			textArea.setForeground(styleSource.getForeground());
		}
		// The scroll pane, not the text area, is the component the table paints.
		return scrollPane;
	}
}
