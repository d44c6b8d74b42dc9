package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that alternates row colors, aligns cell text, formats numbers
 * and colors the status values of one column.
 */
public class AlignedCellRenderer extends DefaultTableCellRenderer {

	/**
	 * JLabel object for cell rendering.
	 */
	private JLabel label;
	
	/**
	 * JList object for table row highlighting for selected rows.
	 */
	private JList list;

  /**
   * Default alignment of the renderer
   */
	private Alignment alignment;
	
	/**
	 * Column whose status values get a colored background; -1 for none.
	 */
	private int highlightColumn;
	
	/**
	 * Creates a left aligned renderer without a highlighted column.
	 */
	public AlignedCellRenderer() {
		// -1 matches no column index, so no status coloring is done.
		this(-1);
	}
	
	public AlignedCellRenderer(int highlightColumn) {
		// The delegated constructor sets highlightColumn to -1, so it must be assigned afterwards.
		this(Alignment.LEFT);
		this.highlightColumn = highlightColumn;
	}
	
	public AlignedCellRenderer(Alignment alignment) {
		super();
		this.alignment = alignment;
		label = new JLabel();
		// The list is not displayed; it supplies the list background and selection colors.
		list = new JList();		
		// Add padding to cell
		label.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		this.highlightColumn = -1;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, 
										Object value, 
										boolean isSelected, 
										boolean hasFocus, 
										int row, 
										int column) {
		 
		// Null values render as empty text.
		label.setText(value == null ? "" : value.toString());
		// Alternate row colors
		if (row % 2 == 0) {
			label.setOpaque(true);
			label.setBackground(AppContext.alternateRowColor);
		} else {
			label.setOpaque(false);
			label.setBackground(list.getBackground());
		}
		
		// Format selected row
		if(isSelected){
			label.setOpaque(true);
			label.setBackground(list.getSelectionBackground());
			label.setForeground(list.getSelectionForeground());
		} else {
			label.setForeground(list.getForeground());
		}
		
		switch(this.alignment) {
		case LEFT: label.setHorizontalAlignment(JLabel.LEFT);break;
		case CENTER: label.setHorizontalAlignment(JLabel.CENTER);break;
		case RIGHT: label.setHorizontalAlignment(JLabel.RIGHT);break;
		}
		
		// Runs after selection, so a status color also replaces the selection background here.
		// A null value or an unknown status keeps the earlier background.
		if(this.highlightColumn == column){
			label.setOpaque(true);
			switch(String.valueOf(value)) {
			case "RUNNING":
				label.setBackground(AppContext.runningColor);
				break;
			case "DISCONNECTED":
				label.setBackground(AppContext.disconnectedColor);
				break;
			case "CONNECTED":
				label.setBackground(AppContext.connectedColor);
				break;
			case "READY":
				label.setBackground(AppContext.readyColor);
				break;
			}
		}
		
		// Format numbers
		if (this.alignment == Alignment.RIGHT && value instanceof Number) {
			final double number = ((Number)value).doubleValue();
			DecimalFormat format = new DecimalFormat("#.#");
	        format.setDecimalSeparatorAlwaysShown(false);
	        label.setText(format.format(number));
		}
		
		return label;
	}
	
}
