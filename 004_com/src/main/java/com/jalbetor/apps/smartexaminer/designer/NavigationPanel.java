/*
 * Edits one exam's integration values in two forms: text fields and a checkbox for the exam-wide
 * entry, and a four-column table over the per-paper entries. showExam copies the exam's
 * IntegrationTable into the widgets and copies its paper entries into a list that the table model
 * reads by index. Table edits write straight into the IntegrationRow objects that the exam shares,
 * and flag the project as edited. save does nothing until showExam has been called; after that it
 * ends any cell edit in progress and writes back the exam-wide choice.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The SmartSkool integration fields of the shown exam: the exam-wide url, key and secret, or a
 * table with one entry per paper.
 */
final class NavigationPanel extends JPanel {

	private final ExamDetailsPanel owner;
	private Exam exam;
	final JTextField urlField = new JTextField();
	final JTextField keyField = new JTextField();
	final JTextField secretField = new JTextField();
	final JCheckBox examWideBox = new JCheckBox("Use the same integration for all papers", true);
	final JTable table;
	/**
	 * Filled by showExam in the table's insertion order. The entries hold the exam's own
	 * IntegrationRow objects, so a cell edit changes the exam directly. A paper added to the exam
	 * later only shows up after the next showExam.
	 */
	private final List<Map.Entry<DesignPaper, IntegrationRow>> rows = new ArrayList<>();

	NavigationPanel(ExamDetailsPanel owner) {
		super(new GridBagLayout());
		this.owner = owner;
		table = new JTable(new RowModel());
		table.getTableHeader().setReorderingAllowed(false);
		ProjectController.attachChangeListener(urlField);
		ProjectController.attachChangeListener(keyField);
		ProjectController.attachChangeListener(secretField);
		ProjectController.attachChangeListener(examWideBox);
		AppState.addToGrid(examWideBox, 0, 0, 2, 1, 1, 0, this);
		AppState.addToGrid(new JLabel("URL: "), 1, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(urlField, 1, 1, 1, 1, 1, 0, this);
		AppState.addToGrid(new JLabel("Key: "), 2, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(keyField, 2, 1, 1, 1, 1, 0, this);
		AppState.addToGrid(new JLabel("Secret: "), 3, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(secretField, 3, 1, 1, 1, 1, 0, this);
		// The preferred size keeps the table's scroll pane about 90 pixels high unless the layout
		// gives it more room.
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(100, 90));
		AppState.addToGrid(scroll, 4, 0, 2, 1, 1, 1, this);
	}

	/**
	 * Needs a non-null exam, because its integration is read at once. The three fields are filled
	 * from getSettings, which is the exam-wide row.
	 */
	final void showExam(Exam exam) {
		this.exam = exam;
		IntegrationTable integration = exam.getIntegration();
		examWideBox.setSelected(integration.isExamWide());
		urlField.setText(integration.getSettings().getFirstValue());
		keyField.setText(integration.getSettings().getSecondValue());
		secretField.setText(integration.getSettings().getThirdValue());
		// Clearing first stops the entries of a previously shown exam from staying in the table.
		// The fire call then makes the JTable re-read both the row count and the cells.
		rows.clear();
		rows.addAll(integration.getPaperRows());
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	final void save() {
		if (exam == null)
			return;
		// While a cell is being edited, its text is held in the editor. Stopping the edit passes
		// that text through setValueAt into the IntegrationRow before the exam-wide flag is
		// stored.
		if (table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
		exam.getIntegration().setExamWide(examWideBox.isSelected());
	}

	/** Paper, URL, Key, Secret; the last three are edited in place. */
	private final class RowModel extends AbstractTableModel {
		private final String[] columns = { "Paper", "URL", "Key", "Secret" };

		@Override public int getRowCount() { return rows.size(); }

		@Override public int getColumnCount() { return columns.length; }

		@Override public String getColumnName(int column) { return columns[column]; }

		/**
		 * Column 0, the paper title taken from the map key, is read-only. URL, Key and Secret can
		 * be edited.
		 */
		@Override public boolean isCellEditable(int row, int column) { return column > 0; }

		@Override
		public Object getValueAt(int row, int column) {
			IntegrationRow entry = rows.get(row).getValue();
			// Column 3 is reached through default, so any index above 2 reads the secret.
			switch (column) {
				case 0: return rows.get(row).getKey().getTitle();
				case 1: return entry.getFirstValue();
				case 2: return entry.getSecondValue();
				default: return entry.getThirdValue();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			IntegrationRow entry = rows.get(row).getValue();
			// A null value becomes the empty string and any other value is trimmed. For example, "
			// K1 " is stored as "K1".
			String text = value == null ? "" : value.toString().trim();
			if (column == 1) entry.setUrl(text);
			else if (column == 2) entry.setKey(text);
			else if (column == 3) entry.setSecret(text);
			// Every cell write marks the project edited, even when the text is unchanged.
			ProjectController.markProjectEdited();
		}
	}
}
