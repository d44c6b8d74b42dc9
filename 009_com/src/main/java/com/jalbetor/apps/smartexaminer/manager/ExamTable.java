/*
 * A JTable over ExamTableModel whose cells use the owning panel's shared renderers, right-aligned
 * in the last column and default everywhere else.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ExamTable extends JTable {
	private ExamManagerPanel2 owner;
	
	ExamTable(
			ExamManagerPanel2 owner,
			ExamTableModel model) {
		
		super(model);
		
		this.owner = owner;
	}
	
	@Override
	public final TableCellRenderer getCellRenderer(int row, int col) {
		// With five columns, column 4 gets rightRenderer and columns 0 to 3 the default one.
		if(col == getColumnCount() - 1) {
			return owner.rightRenderer;
		}
		
		return owner.defaultRenderer;
	}
}
