package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The aligned cell renderer is used to render a cell using a pre-defined
 * alignment.<br><br> The aligned cell renderer can also deal with rendering
 * Decimal numbers that are right aligned, limiting the decimals to 1 digit
 * excluding the decimal symbol <b>.</b>.
 */
public class AlignedCellRenderer extends DefaultTableCellRenderer {
	/**
	 * The label that renders the cell.
	 */
	private JLabel label;
	/**
	 * The list that this table uses.\nThis is a dummy list and like the label, is used to extract the attributes of
	 * the JTable's selection and theme definitions.
	 */
	private JList list;
	/**
	 * The alignment of the content to render.
	 */
	private Alignment alignment;
	/**
	 * The column index that is used for colouring based on status.
	 */
	private int statusColumn = -1;

	/**
	 * Initializes the AlignedCellRenderer with a default Left alignment.
	 */
	public AlignedCellRenderer() {
		// -1 matches no column, so status colouring is off.
		this(-1);
	}

	/**
	 * Initializes the AlignedCellRenderer with a default Left alignment and a
	 * status column.
	 */
	public AlignedCellRenderer(int statusColumn) {
		// The alignment is left, so the numeric formatting below never applies to renderers built
		// this way.
		this(Alignment.LEFT);
		this.statusColumn = statusColumn;
	}

	/**
	 * Initializes the AlignedCellRenderer with a target Alignment.
	 */
	public AlignedCellRenderer(Alignment a) {
		super();
		// The returned component is this one label, reused for every cell.
		alignment = a;		label = new JLabel();
		// The list is never shown. It only supplies the look-and-feel background and selection
		// colours.
		list = new JList();
		label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	/**
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean,
	 * int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column
	) {
		label.setText(value == null ? "" : value.toString());
		// Set the background of the cell depending on the even or odd rows.
		if ((row % 2) == 0) {
			label.setOpaque(true);
			label.setBackground(AppUtil.lightGray);
		} else {
			label.setOpaque(false);
			label.setBackground(list.getBackground());
		}
		// Recolour the cell depending on selection.
		if (isSelected) {
			label.setOpaque(true);
			label.setBackground(list.getSelectionBackground());
			label.setForeground(list.getSelectionForeground());
		} else {
			label.setForeground(list.getForeground());
		}
		// Do aligning depending on this column's preferred alignment.
		switch (alignment) {
			case LEFT:
				label.setHorizontalAlignment(JLabel.LEFT); break;
			case RIGHT:
				label.setHorizontalAlignment(JLabel.RIGHT); break;
			case CENTER:
				label.setHorizontalAlignment(JLabel.CENTER); break;
		}
		// Colour the status column based on the cell content.
		if (statusColumn == column) {
			label.setOpaque(true);
			switch (String.valueOf(value)) {
				case "CONNECTED":
					label.setBackground(AppUtil.headerColor); break;
				case "DISCONNECTED":
					label.setBackground(AppUtil.highlightColor); break;
				case "READY":
					label.setBackground(AppUtil.borderColor); break;
				case "RUNNING":
					label.setBackground(AppUtil.accentColor); break;
			}
		}
		// Round the value to one decimal place and hide the separator when there are no decimals.
		if (alignment == Alignment.RIGHT && value instanceof Number) {
			double val = ((Number) value).doubleValue();
			DecimalFormat decFormat = new DecimalFormat("#.#");
			decFormat.setDecimalSeparatorAlwaysShown(false);
			label.setText(decFormat.format(val));
		} return label;
	}
}
