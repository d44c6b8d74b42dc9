package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * In column 1, row 0 chooses a PaperFlow and rows 1 and 2 choose No or Yes. Other rows of column 1
 * get null, and other columns use the JTable defaults.
 */
final class ExamPropertyTable extends JTable {
	ExamPropertyTable(ExamDetailsPanel self, TableModel model) {
		super(model);
	}

	@Override
	public final TableCellRenderer getCellRenderer(int row, int column) {
		if (column == 1) {
			switch (row) {
				case 0:
					return new ComboCellRenderer(PaperFlow.values());

				case 1:
				case 2:
					return new ComboCellRenderer(new String[] { "No", "Yes" });
			}

			return null;
		} else {
			return super.getCellRenderer(row, column);
		}
	}

	@Override
	public final TableCellEditor getCellEditor(int row, int column) {
		if (column == 1) {
			switch (row) {
				case 0:
					return new ComboCellEditor(new JComboBox(PaperFlow.values()));

				case 1:
				case 2:
					return new ComboCellEditor(new JComboBox(new String[] { "No", "Yes" }));
			}

			return null;
		} else {
			return super.getCellEditor(row, column);
		}
	}
}
