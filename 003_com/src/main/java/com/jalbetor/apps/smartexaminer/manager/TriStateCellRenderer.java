package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * CellRenderer with {@link TriStateCheckBox}
 * <p>
 * It extends the {@link TriStateCheckBox} functionality to be used as a table cell
 * 
 * @see TriStateCheckBox
 */
public final class TriStateCellRenderer extends TriStateCheckBox implements TableCellRenderer {
	
	/**
	 * Class constructor
	 */
	public TriStateCellRenderer() {
		this.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The renderer is shared, so its state is set again from each value, matched as text:
		// "full", "half", or anything else to clear.
		final String state = value.toString();
		if(state.equals("full")) {
			this.setSelected(true);
		} else if(state.equals("half")) {
			this.markHalfSelected(true);
		} else {
			this.setSelected(false);
		}
		return this;
	}
}
