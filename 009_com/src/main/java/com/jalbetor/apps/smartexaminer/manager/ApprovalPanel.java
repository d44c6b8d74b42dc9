/*
 * Shows and edits exam start approvals for one owner, which is an examinee, an exam or a group.
 * The constructor picks a select and an update statement for the owner type and puts the owner's
 * id in place of every ? in them. The table model runs the select, and the filter listener
 * rewrites it. The Select All and Deselect All buttons run the update with 1 or 0 and then reload
 * the model. The model reads the package-visible fields owner, query, tableModel and filterField
 * back from this panel.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

import org.bridj.util.StringUtils;

@SuppressWarnings("serial")
public final class ApprovalPanel extends JPanel implements ActionListener {
	private JTable table;
	ApprovalTableModel tableModel;
	Identifiable owner;

	/**
	 * Static, so CurrentUser.isAdmin() and CurrentUser.id are read once, when the class is
	 * initialized. A non-admin sees only exams they own or that exam_app_users_map shares with
	 * them. The AND 1 = 1 marker is where the filter listener inserts its LIKE conditions.
	 */
	private static String examineeExamsSql = ("SELECT exams.id, exams.title, exams.code, exams.visibility, exam_examinee_map.exam_start_approval, exam_examinee_map.start_time, exam_examinee_map.start_timezone "
			+ " FROM exams INNER JOIN exam_examinee_map ON exams.id = exam_examinee_map.fkexam WHERE exam_examinee_map.fkexaminee = ? AND 1 = 1")
			.concat(
					CurrentUser.isAdmin() ? ""
							: (" AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))"));
	private static String examineesForExamSql = 
		"SELECT examinees.*, exam_examinee_map.exam_start_approval, exam_examinee_map.start_time, exam_examinee_map.start_timezone " + " FROM examinees"
				+ " INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee" + " WHERE exam_examinee_map.fkexam = ? AND 1 = 1";

	/**
	 * Lists only exams mapped to every member of the group: HAVING keeps an exam only when its
	 * joined row count equals the group's size. For example, a group of 3 with an exam mapped to 2
	 * members gives 2, not 3, so that exam is dropped. approved_count sums the approval flags for
	 * the status column.
	 */
	private static String groupExamsSql = ("SELECT exams.id, exams.title, exams.code, exams.visibility, exams.start_time, exams.start_timezone, COUNT(*) AS group_count, SUM(exam_examinee_map.exam_start_approval) AS approved_count"
			+ " FROM exams"
			+ " INNER JOIN exam_examinee_map ON exams.id = exam_examinee_map.fkexam"
			+ " INNER JOIN group_examinees ON exam_examinee_map.fkexaminee = group_examinees.fkexaminee"
			+ " WHERE exam_examinee_map.fkexaminee IN (SELECT fkexaminee FROM group_examinees WHERE group_examinees.fkgroup = ?) AND group_examinees.fkgroup = ? AND 1 = 1")
			.concat(
					CurrentUser.isAdmin() ? ""
							: (" AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))"))
			.concat(" GROUP BY exams.id HAVING COUNT(*) = (SELECT COUNT(*) FROM group_examinees WHERE fkgroup = ?)");

	String query;
	private JPanel filterPanel;
	private JPanel tablePanel;
	private JPanel buttonPanel;
	JTextField filterField;

	/**
	 * The <value> token is later replaced with 1 or 0. A non-admin's update is limited to mappings
	 * of exams they own or share.
	 */
	private static String setApprovalForExamineeSql = ("UPDATE exam_examinee_map SET exam_start_approval = <value> WHERE fkexaminee = ?").concat(CurrentUser
			.isAdmin() ? ""
			: (" AND (exam_examinee_map.fkexam IN (SELECT id FROM exams WHERE fkapp_users = " + CurrentUser.id + ") OR exam_examinee_map.fkexam IN (SELECT fkexam FROM exam_app_users_map WHERE fkapp_users = " + CurrentUser.id + "))"));
	private static String setApprovalForExamSql = "UPDATE exam_examinee_map SET exam_start_approval = <value> WHERE exam_examinee_map.fkexam = ?";
	/**
	 * <pack> is filled by bindSelectedIds with the exam ids of the rows now loaded, so group
	 * approval changes only the exams listed.
	 */
	private static String setApprovalForGroupSql = ("UPDATE exam_examinee_map SET exam_start_approval = <value>"
			+ " WHERE exam_examinee_map.fkexaminee IN (SELECT fkexaminee FROM group_examinees WHERE group_examinees.fkgroup = ?)"
			+ " AND exam_examinee_map.fkexam IN (<pack>) ").concat(CurrentUser.isAdmin() ? ""
			: (" AND (exam_examinee_map.fkexam IN (SELECT id FROM exams WHERE fkapp_users = " + CurrentUser.id + ") OR exam_examinee_map.fkexam IN (SELECT fkexam FROM exam_app_users_map WHERE fkapp_users = " + CurrentUser.id + "))"));
	private String updateSql;

	public ApprovalPanel(Identifiable owner) {
		this.owner = owner;

		// All ? in a statement get the same id. For a group that covers the three group-id
		// placeholders in groupExamsSql.
		if (owner instanceof Examinee) {
			query = examineeExamsSql.replaceAll("\\?", owner.getId() + "");
			updateSql = setApprovalForExamineeSql.replaceAll("\\?", owner.getId() + "");

		} else if (owner instanceof ExamRecord) {
			query = examineesForExamSql.replaceAll("\\?", owner.getId() + "");
			updateSql = setApprovalForExamSql.replaceAll("\\?", owner.getId() + "");

		} else if (owner instanceof Group) {
			query = groupExamsSql.replaceAll("\\?", owner.getId() + "");
			updateSql = setApprovalForGroupSql.replaceAll("\\?", owner.getId() + "");
		}

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		BorderLayout layout = new BorderLayout();

		layout.setVgap(10);
		this.setLayout(layout);

		filterPanel = new JPanel(new BorderLayout());
		tablePanel = new JPanel(new BorderLayout());
		filterField = new JTextField();
		filterField.addKeyListener(new ApprovalFilterListener(this));
		filterPanel.add(AppUtil.wrapInPanel(new JLabel("Filter/Search: ")), "West");
		filterPanel.add(filterField);
		tableModel = new ApprovalTableModel(this, query);
		table = new JTable(tableModel);
		JScrollPane pane = new JScrollPane(table);

		tablePanel.add(AppUtil.wrapInPanel(pane));

		table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);

		// Column 1 is the fixed 20-pixel tri-state approval box. Column 0 is the serial number, 40
		// to 70 pixels wide.
		TableColumn column = table.getColumnModel().getColumn(1);

		column.setCellRenderer(new StatusCheckBoxRenderer());
		column.setCellEditor(new StatusCheckBoxEditor(new TriStateCheckBox()));

		column.setPreferredWidth(20);
		column.setMinWidth(20);
		column.setMaxWidth(20);

		TableColumn column2 = table.getColumnModel().getColumn(0);

		column2.setPreferredWidth(40);
		column2.setMinWidth(40);
		column2.setMaxWidth(70);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JButton all = new JButton("Select All");
		JButton none = new JButton("Deselect All");

		all.setActionCommand("selectAll");
		none.setActionCommand("deselectAll");
		all.addActionListener(this);
		none.addActionListener(this);

		buttonPanel.add(all);
		buttonPanel.add(none);

		this.add(filterPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Only closes the model's result set and query; it does not reload.
	 */
	public final void refresh() {
		tableModel.close();

	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// Any command other than selectAll counts as deselect. After either one the connection is
		// closed and the model reloads, even if the update failed, so the table shows the stored
		// state.
		if (e.getActionCommand().equals("selectAll")) {

			DatabaseQuery ds = new DatabaseQuery(bindSelectedIds(updateSql.replace("<value>", "1")));

			try {
				ds.getStatement().executeUpdate();

			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "The approval could not be changed.", "Error", JOptionPane.ERROR_MESSAGE);
			}

			ds.close();
			tableModel.reload();

		} else {
			DatabaseQuery ds = new DatabaseQuery(bindSelectedIds(updateSql.replace("<value>", "0")));

			try {
				ds.getStatement().executeUpdate();

			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "The approval could not be changed.", "Error", JOptionPane.ERROR_MESSAGE);
			}

			ds.close();
			tableModel.reload();
		}
	}

	/**
	 * Only the group update contains <pack>. Other statements come back unchanged.
	 */
	private String bindSelectedIds(String sql) {
		if (sql.contains("<pack>")) {
			List<Long> ids = new ArrayList<Long>();

			// Reads the hidden column 999, which the model answers with the row's id column. For
			// two loaded rows with ids 4 and 9, <pack> becomes 4,9.
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				ids.add(Long.parseLong(tableModel.getValueAt(i, 999).toString()));
			}

			if (!ids.isEmpty()) {

				return sql.replace("<pack>", StringUtils.implode(ids.toArray(new Long[] {}), ","));

			} else {
				return sql;
			}
		} else {
			return sql;
		}
	}
}
