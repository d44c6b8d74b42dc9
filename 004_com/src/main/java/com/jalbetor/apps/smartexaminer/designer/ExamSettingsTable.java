package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The exam settings grid: paper flow, show answers and inter-paper navigation, each edited with
 * a combo box in the value column.
 */
final class ExamSettingsTable extends JTable {
	private ExamDetailsPanel detailsPanel;

	ExamSettingsTable(ExamDetailsPanel detailsPanel, ExamSettingsTableModel model) {
		super(model);
		this.detailsPanel = detailsPanel;
	}

	@Override
	public final TableCellRenderer getCellRenderer(int row, int column) {
		if (column == 1) {
			return row == 0 ? new ComboCellRenderer(PaperFlow.values()) : new ComboCellRenderer(new String[] { "Yes", "No" });
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public final TableCellEditor getCellEditor(int row, int column) {
		if (column == 1) {
			return new ComboCellEditor(row == 0 ? new JComboBox(PaperFlow.values()) : new JComboBox(new String[] { "Yes", "No" }));
		}
		return super.getCellEditor(row, column);
	}
}
