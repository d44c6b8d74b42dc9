/*
 * Exam table that takes its cell renderers from the owning panel: the last column uses the
 * right-aligned renderer and every other column the shared aligned renderer, whatever the row.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class ExamTable extends JTable {
	private ExamManagerPanel2 owner;

	ExamTable(final ExamManagerPanel2 target, final TableModel model) {
		super(model);
		owner = target;
	}

	@Override
	public final TableCellRenderer getCellRenderer(final int row, final int column) {
		if (column == getColumnCount() - 1) {
			return owner.rightAlignedRenderer;
		} else {
			return owner.cellRenderer;
		}
	}
}
