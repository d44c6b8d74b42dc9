/*
 * Renders table cells through one reused JLabel. Icons and URLs become images, other values become
 * text, odd rows get a highlight stripe, and selection colours override the stripe. The column id
 * given at construction fixes the alignment and, for id 3, one-decimal number formatting. The same
 * label is returned for every cell, so each call resets its border, opacity and colours.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public final class CellRenderer extends DefaultTableCellRenderer {
	private JLabel		label;
	private JList		list;
	/**
	 * This is the column id from the constructor, not the table's column index; it must be from 1
	 * to the number of Alignment constants or the lookup below throws.
	 */
	private int			column;

	public CellRenderer() {
		this(1);
	}

	public CellRenderer(int ColumnId) {
		column = ColumnId;

		label = new JLabel();
		// It is never shown and only supplies the look-and-feel's list colours.
		list = new JList();

		label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	@Override
	public final Component getTableCellRendererComponent(JTable Table, Object Value,
			boolean IsSelected, boolean HasFocus, int Row, int Column) {
		if (Value instanceof ImageIcon) {
			label.setIcon((ImageIcon) Value);
			label.setBorder(null);
		} else if (Value instanceof URL) {
			label.setIcon(new ImageIcon((URL) Value));
			label.setBorder(null);
		} else {
			label.setText(Value == null ? "" : Value.toString());
			label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		}

		// Row 3 gives 3 % 2 == 1, so it is painted opaque in the highlight colour; row 2 stays
		// transparent.
		if (Row % 2 == 1) {
			label.setOpaque(true);
			label.setBackground(AppState.highlightColor);
		} else {
			label.setOpaque(false);
			label.setBackground(list.getBackground());
		}

		if (IsSelected) {
			label.setOpaque(true);

			label.setBackground(list.getSelectionBackground());
			label.setForeground(list.getSelectionForeground());
		} else {
			label.setForeground(list.getForeground());
		}

		// the column number picks its alignment: 1 left, 2 centre, 3 right
		switch (Alignment.values()[column - 1]) {
		case LEFT :
			label.setHorizontalAlignment(SwingConstants.LEFT);
			break;
		case RIGHT :
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			break;
		case CENTER :
			label.setHorizontalAlignment(SwingConstants.CENTER);
			break;
		default :
			break;
		}

		// This checks the constructor's column id, not the Column argument; "#.#" prints 3.0 as
		// "3" and 1.26 as "1.3".
		if(column == 3 && Value instanceof Number) {
			DecimalFormat df;
			double value = ((Number) Value).doubleValue();
			
			(df = new DecimalFormat("#.#")).setDecimalSeparatorAlwaysShown(false);
			
			label.setText(df.format(value));
		}

		return label;
	}
}
