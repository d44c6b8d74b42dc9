/*
 * Panel where an exam's app users are granted or removed through a checkbox column. It builds the
 * exam-scoped query, shows a filter field whose listener rewrites that query, and lets the table
 * model load and edit the grants. query, baseQuery, filterField, exam and tableModel are
 * package-visible so the listener and the model can use them.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public final class ExamUsersPanel extends JPanel {
	private JTable table;
	ExamUsersTableModel tableModel;
	private JPanel filterPanel;
	private JPanel tablePanel;
	JTextField filterField;
	ExamRecord exam;
	String query = "SELECT app_users.*, exam_app_users_map.fkexam FROM app_users" +
			" LEFT OUTER JOIN exam_app_users_map ON exam_app_users_map.fkapp_users = app_users.id" +
			" WHERE username != 'admin'";
	/**
	 * Field initializers run before the constructor body, so baseQuery keeps the text without the
	 * exam clause that the constructor appends to query.
	 */
	String baseQuery = query;

	public ExamUsersPanel(ExamRecord exam) {
		this.exam = exam;
		// Keeps users mapped to this exam, users with no mapping, and users not yet mapped to it,
		// with one row per user.
		query += " AND (exam_app_users_map.fkexam = " + exam.getExamId() + " OR exam_app_users_map.fkexam IS" +
				" NULL OR app_users.id NOT IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = " + exam.getExamId() +
				")) GROUP BY app_users.id";

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		BorderLayout layout = new BorderLayout();
		layout.setVgap(10);
		this.setLayout(layout);

		filterPanel = new JPanel(new BorderLayout());
		tablePanel = new JPanel(new BorderLayout());
		filterField = new JTextField();
		filterField.addKeyListener(new ExamUsersFilterListener(this, exam));
		filterPanel.add(AppUtil.wrapInPanel(new JLabel("Filter for Users: ")), BorderLayout.WEST);
		filterPanel.add(filterField);
		tableModel = new ExamUsersTableModel(this, query);
		table = new JTable(tableModel);
		JScrollPane pane = new JScrollPane(table);
		tablePanel.add(AppUtil.wrapInPanel(pane));
		table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);

		// Column 1 is the fixed 20-pixel grant checkbox, and column 0 is a fixed 40-pixel serial
		// number.
		TableColumn column = table.getColumnModel().getColumn(1);
		column.setCellRenderer(new CheckBoxCellRenderer3());
		column.setCellEditor(new CheckBoxCellEditor3(new JCheckBox()));
		column.setPreferredWidth(20);
		column.setMinWidth(20);
		column.setMaxWidth(20);

		TableColumn column2 = table.getColumnModel().getColumn(0);
		column2.setPreferredWidth(40);
		column2.setMinWidth(40);
		column2.setMaxWidth(40);

		this.add(filterPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
	}

	public final void refresh() {
		tableModel.close();
	}
}
