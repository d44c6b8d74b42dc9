/*
 * Renders every table cell with one shared styled JTextArea so text can span lines; even rows get
 * AppUtil.lightGray, odd rows stay transparent, and selected rows take a plain JList's selection
 * colors.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

public class TextAreaCellRenderer2 extends DefaultTableCellRenderer {
	
	private JTextArea textArea;
	
	/**
	 * This JList is never shown; it only supplies the default list colors.
	 */
	private JList list;
	
	public TextAreaCellRenderer2() {
		super();
		textArea = AppUtil.styleTextArea(new JTextArea());
		list = new JList();		
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, 
										Object value, 
										boolean isSelected, 
										boolean hasFocus, 
										int row, 
										int column) {
		textArea.setText(value == null ? "" : value.toString());
		// Alternate row colors
		if (row % 2 == 0) {
			textArea.setOpaque(true);
			textArea.setBackground(AppUtil.lightGray);
		} else {
			textArea.setOpaque(false);
			textArea.setBackground(list.getBackground());
		}
		
		// Format selected row
		if(isSelected){
			// Selection is applied after the striping, so it overrides the stripe color for
			// selected rows.
			textArea.setOpaque(true);
			textArea.setBackground(list.getSelectionBackground());
			textArea.setForeground(list.getSelectionForeground());
		} else {
			textArea.setForeground(list.getForeground());
		}
		
		return textArea;
	}
	
}
