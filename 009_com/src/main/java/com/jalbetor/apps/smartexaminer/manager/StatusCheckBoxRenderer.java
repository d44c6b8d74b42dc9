/*
 * Paints table cells as a centered tri-state check box: a cell value whose string form is "full"
 * shows as checked, "half" as half-checked, and any other value as unchecked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link TriStateCheckBox} used as a table cell renderer.
 */

public final class StatusCheckBoxRenderer extends TriStateCheckBox implements TableCellRenderer {
	
	/**
	 * Creates a centered tri-state check box renderer.
	 */
	
	public StatusCheckBoxRenderer() {
		
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		String val = value.toString();
		
		if (val.equals("full")) {
			
			setSelected(true);
		} 
		else if (val.equals("half")) {
			
			markHalfSelected(true);
		}
		else {
			
			setSelected(false);
		}
		
		// The same instance is returned for every cell, so the state set above applies only to the
		// cell being painted now.
		return this;
	}	
}
