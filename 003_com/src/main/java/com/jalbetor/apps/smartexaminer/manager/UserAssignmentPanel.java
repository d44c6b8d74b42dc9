/*
 * Builds a panel with a filter field above a table of non-admin users for one exam. The left join
 * and its restriction return each user once, with fkexam set when the user is mapped to this exam.
 * originalQuery keeps the bare join so the filter listener can add the same restriction plus its
 * LIKE terms. The package-private fields are read by AppUserTableModel and UserFilterKeyListener.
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

public final class UserAssignmentPanel extends JPanel {

	private JTable table;
	AppUserTableModel userModel;
	private JPanel filterPanel;
	private JPanel tablePanel;
	JTextField filterField;
	String baseQuery;
	String originalQuery;
	Exam exam;

	public UserAssignmentPanel(Exam exam) {
		this.baseQuery = "SELECT app_users.*, exam_app_users_map.fkexam FROM app_users "
				+ "LEFT OUTER JOIN exam_app_users_map ON "
				+ "exam_app_users_map.fkapp_users = app_users.id "
				+ "WHERE username != 'admin'";
		// Captured before baseQuery is extended, so it has only the admin exclusion.
		this.originalQuery = baseQuery;
		this.exam = exam;
		// For exam 7, this keeps join rows mapped to exam 7, unmapped users, and users not mapped
		// to exam 7. GROUP BY app_users.id then collapses each user to one row.
		this.baseQuery = new StringBuilder().append(baseQuery)
				.append(" AND (exam_app_users_map.fkexam = ")
				.append(exam.getExamId())
				.append(" OR exam_app_users_map.fkexam IS NULL OR app_users.id NOT IN ")
				.append("(SELECT fkapp_users FROM exam_app_users_map ")
				.append("WHERE fkexam = ").append(exam.getExamId())
				.append(")) GROUP BY app_users.id").toString();

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		BorderLayout borderlayout = new BorderLayout();
		borderlayout.setVgap(10);
		setLayout(borderlayout);

		filterPanel = new JPanel(new BorderLayout());
		tablePanel = new JPanel(new BorderLayout());

		filterField = new JTextField();
		// Each key release reloads userModel from this panel's fields.
		filterField.addKeyListener(new UserFilterKeyListener(this, exam));
		filterPanel.add(AppUtil.styleLabel(new JLabel("Filter for Users: ")),
				BorderLayout.WEST);
		filterPanel.add(filterField);

		// exam is assigned before the model is built because the model reads panel.exam for column
		// 1 and in setValueAt.
		userModel = new AppUserTableModel(this, baseQuery);
		table = new JTable(userModel);
		tablePanel.add(new JScrollPane(table));

		table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		// With selection off, the only interaction is the checkbox editor in column 1.
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);

		// Assigned Column
		TableColumn column = table.getColumnModel().getColumn(1);
		column.setCellRenderer(new CheckBoxCellRenderer2());
		column.setCellEditor(new CheckBoxCellEditor2(new JCheckBox()));

		column.setPreferredWidth(20);
		column.setMinWidth(20);
		column.setMaxWidth(20);

		// SN Column
		column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(40);
		column.setMinWidth(40);
		column.setMaxWidth(40);

		add(filterPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * Closes the model's open result set and query.
	 */
	public final void release() {
		userModel.release();
	}

}
