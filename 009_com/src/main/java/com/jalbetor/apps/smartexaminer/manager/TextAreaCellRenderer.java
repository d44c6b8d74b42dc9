package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class renders a cell object as a JTextArea on a JTable.
 */

public class TextAreaCellRenderer extends DefaultTableCellRenderer {
	/**
	 * The JTextArea that renders the cell.
	 */
	private JTextArea textArea;
	/**
	 * The list that this table uses.\nThis is a dummy list and like the text area, is used to extract the attributes of
	 * the JTable's selection and theme definitions.
	 */
	private JList list;

	/**
	 * Initializes the TextAreaCellRenderer with a JTextArea.
	 */
	public TextAreaCellRenderer() {
		super();
		// The text area returned by AppUtil.configureTextArea is the one used for every cell.
		textArea = AppUtil.styleTextArea(new JTextArea());
		list = new JList();
	}

	/**
	 * @See javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean,
	 * 	boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column
	) {
		// Null values show as empty text.
		textArea.setText(value == null ? "" : value.toString());
		// Set the background of the cell depending on the even or odd rows.
		if ((row % 2) == 0) {
			textArea.setOpaque(true);
			textArea.setBackground(AppUtil.lightGray);
		} else {
			textArea.setOpaque(false);
			textArea.setBackground(list.getBackground());
		}
		textArea.setForeground(list.getForeground());
		// Recolour the cell depending on selection.
		if (isSelected) {
			textArea.setOpaque(true);
			textArea.setBackground(list.getSelectionBackground());
			textArea.setForeground(list.getSelectionForeground());
		} return textArea;
	}
}
