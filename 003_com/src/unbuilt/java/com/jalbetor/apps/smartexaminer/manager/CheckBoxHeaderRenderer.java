/*
 * Renders the header of the picker's check column as a label showing a check box icon, with the
 * look-and-feel's table header border.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;

public final class CheckBoxHeaderRenderer extends JLabel implements TableCellRenderer {
	
	public CheckBoxHeaderRenderer(ExamineePicker picker) {
    }

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column){
		removeAll();
		// The icon path is resolved relative to this class's package, and the icon is loaded again
		// each time the header is painted.
		setIcon(new ImageIcon(getClass().getResource("files/images/checkbox_icon.png")));
		 
		// change the border of this component to the one used for table headers
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");
		
		return this;
	}

}
