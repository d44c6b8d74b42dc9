/*
 * Renders JTable cells through one shared label. Icons and URLs become images with no padding, and
 * other values become text with 3-pixel padding. Numbers in right-aligned columns are reformatted.
 * Odd rows get a stripe from AppState.highlightColor, and selection overrides the stripe. All
 * other colours come from a JList created only as a colour source.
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

/**
 * Table cell renderer which can support the following types of contents:
 * <li>{@link ImageIcon image icon};
 * <li>{@link URL};
 * <li>{@link String}.
 */
public final class AlignedTableCellRenderer extends DefaultTableCellRenderer {
	private final Alignment alignment;
	/**
	 * One label is reused for every cell, so each call sets its icon, text and colours afresh.
	 */
	private final JLabel label;
	private final JList list;
	
	public AlignedTableCellRenderer() {
		this(Alignment.LEFT);
	}
	
	public AlignedTableCellRenderer(Alignment alignment) {
		this.alignment = alignment;		
		label = new JLabel();	
		list = new JList();
		
		label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
	
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {	
		label.setIcon(null);
		label.setText("");
		if (value instanceof ImageIcon) {
			label.setIcon((ImageIcon) value);
			label.setBorder(null);
		} else if (value instanceof URL) {
			// The image is loaded from the URL on each call, so a URL cell loads it again every
			// time it is painted.
			label.setIcon(new ImageIcon((URL) value));
			label.setBorder(null);
		} else {
			label.setText(value == null ? "" : value.toString());
			label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		}
		
		// Row indices start at 0, so rows 1, 3 and 5 get the opaque stripe and even rows stay
		// transparent.
		if (row % 2 == 1) {
			label.setOpaque(true);
			label.setBackground(AppState.highlightColor);
		} else {
			label.setOpaque(false);
			label.setBackground(list.getBackground());
		}
		
		label.setForeground(list.getForeground());
		// Selection is applied after the stripe, so it wins on any row.
		if (isSelected) {
			label.setOpaque(true);
			label.setBackground(list.getSelectionBackground());
			label.setForeground(list.getSelectionForeground());
		}
		
		switch (alignment) {
			case LEFT: label.setHorizontalAlignment(SwingConstants.LEFT); break;
			case RIGHT: label.setHorizontalAlignment(SwingConstants.RIGHT); break;
			case CENTER: label.setHorizontalAlignment(SwingConstants.CENTER); break;
		}
		
		// Only right-aligned numbers are reformatted, replacing the toString text set above. The
		// pattern "#.#" keeps at most one decimal: 3.0 shows as 3 and 2.46 as 2.5.
		if (alignment == Alignment.RIGHT && value instanceof Number) {
			double d = ((Number) value).doubleValue();
            DecimalFormat format = new DecimalFormat("#.#");
            format.setDecimalSeparatorAlwaysShown(false);
            label.setText(format.format(d));
		}
		
		return label;
	}
}
