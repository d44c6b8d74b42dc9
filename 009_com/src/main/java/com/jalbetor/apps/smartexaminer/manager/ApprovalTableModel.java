/*
 * Backs the approval table with a live JDBC result set. load keeps the statement and filter, opens
 * a new query, binds the filter as LIKE patterns and fires a data change. getValueAt moves the
 * cursor to each row it reads. setValueAt writes one approval change and then reload repeats the
 * last load. Column headers and the fields read depend on whether the owning panel is for an exam,
 * an examinee or a group.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
final class ApprovalTableModel extends AbstractTableModel {

	private ResultSet resultSet;
	private final String[] columnNames;
	private DatabaseQuery query;
	private String sql;
	private String filter;
	private ApprovalPanel panel;

	public ApprovalTableModel(ApprovalPanel panel, String sql) {
		this.panel = panel;

		// An exam owner lists examinees, and any other owner lists exams.
		if (panel.owner instanceof ExamRecord) {
			columnNames = new String[] {
					"S/N",
					"",
					"Examinee Code/ID",
					"Firstname",
					"Lastname",
					"Examinee Start Time"

			};

		} else {
			columnNames = new String[] {
					"S/N",
					"",
					"Exam Code",
					"Exam Title",
					(panel.owner instanceof Examinee ? "Mapped Start Time" : "Exam Start Time"),
					"Visibility"

			};

		}

		load(sql, null);
	}

	public final void load(String sql, String filter) {
		// The statement and filter are kept before the query runs, so reload repeats a filtered
		// view and does not fall back to the full list.
		this.sql = sql;
		this.filter = filter;
		if (query != null) {
			close();
		}
		query = new DatabaseQuery(sql);

		if (!query.isConnected()) {
			// If the connection fails, the table still gets a change event. The result set is null
			// by then, so it shows zero rows.
			AppUtil.showError(query.getError());

			close();

			fireTableDataChanged();

			return;
		}

		try {
			PreparedStatement s = query.getStatement();

			// The filter becomes %text% for a substring match. Exam rows bind two placeholders.
			// Examinee rows bind eight: four in WHERE and four in ORDER BY.
			if (filter != null) {
				s.setString(1, "%" + filter + "%");
				s.setString(2, "%" + filter + "%");

				if (panel.owner instanceof ExamRecord) {
					s.setString(3, "%" + filter + "%");
					s.setString(4, "%" + filter + "%");
					s.setString(5, "%" + filter + "%");
					s.setString(6, "%" + filter + "%");
					s.setString(7, "%" + filter + "%");
					s.setString(8, "%" + filter + "%");

				}
			}

			this.resultSet = s.executeQuery();

		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showError(e);
			this.resultSet = null;

			close();

		}

		fireTableDataChanged();

	}

	public final int getRowCount() {
		if (resultSet != null) {
			try {
				// The count comes from moving to the last row, whose 1-based position is the row
				// count: 12 rows leave the cursor at 12. A null result set or any exception gives
				// 0.
				resultSet.last();
				return resultSet.getRow();
			} catch (Exception e) {

			}
		}

		return 0;
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final String getColumnName(int col) {
		return columnNames[col];
	}

	public final void close() {

		try {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
		} catch (Exception e) {

		}

		query.close();

	}

	public final boolean isCellEditable(int row, int col) {

		switch (col) {
			case 1:
				return true;

			default:
				return false;
		}
	}

	public final Object getValueAt(int row, int col) {

		try {
			// JDBC rows start at 1, so table row 0 reads result row 1.
			resultSet.absolute(row + 1);

			switch (col) {
				// Column 999 is not among the visible columns. It returns the row's id for
				// bindSelectedIds and setValueAt.
				case 999:
					return resultSet.getLong("id");

				case 0:
					return row + 1;

				case 1: {

					// For a group, status compares approved members to all mapped members. With 5
					// members, 0 approved gives empty, 5 gives full and 3 gives half.
					if (panel.owner instanceof Group) {
						int total = resultSet.getInt("group_count");
						int approved = resultSet.getInt("approved_count");

						if (approved == 0)
							return "empty";
						else if (approved == total)
							return "full";
						else
							return "half";

					} else {
						if ((resultSet.getInt("exam_start_approval") == 1))
							return "full";
						else
							return "empty";
					}

				}

				case 2:
					return resultSet.getString((panel.owner instanceof ExamRecord ? "examinee_code" : "code"));

				case 3:
					return resultSet.getString((panel.owner instanceof ExamRecord ? "firstname" : "title"));

				case 4:

					if ((panel.owner instanceof ExamRecord)) {
						return resultSet.getString("lastname"); // examinee last name

					} else {

						// A start_time of 0 means the row has no fixed start and shows as Anytime.
						if (resultSet.getInt("start_time") == 0) {
							return "Anytime";
						} else {
							return AppUtil.formatTimestamp(resultSet.getInt("start_time"), resultSet.getString("start_timezone")) + " "
									+ AppUtil.timezoneLabel(resultSet.getString("start_timezone"));
						}

					}

				case 5:

					if (panel.owner instanceof ExamRecord) {
						// examinee start time
						if (resultSet.getInt("start_time") == 0)
							return "Anytime";
						else
							return AppUtil.formatTimestamp(resultSet.getInt("start_time"), resultSet.getString("start_timezone")) + " "
									+ AppUtil.timezoneLabel(resultSet.getString("start_timezone"));

					} else {
						// exam visibility
						return (resultSet.getInt("visibility") == 1 ? "Visible" : "Invisible");

					}

				default:
					return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	// change status
	public final void setValueAt(Object value, int row, int col) {
		String sql = "";

		// Each update is scoped to one mapping, or for a group to every member's mapping of that
		// exam. The id comes from hidden column 999, and value is read as the checkbox's boolean.
		if (panel.owner instanceof ExamRecord) {

			String optionalWhere = "WHERE fkexam = " + panel.owner.getId() + " AND fkexaminee = " + getValueAt(row, 999);

			if ((boolean) value) {
				sql = "UPDATE exam_examinee_map SET exam_start_approval = 1 <where>";
				sql = sql.replace("<where>", optionalWhere);

			} else {
				sql = "UPDATE exam_examinee_map SET exam_start_approval = 0 <where>";
				sql = sql.replace("<where>", optionalWhere);

			}
		} else {

			if (panel.owner instanceof Examinee) {

				String optionalWhere = "WHERE fkexaminee = " + panel.owner.getId() + " AND fkexam = " + getValueAt(row, 999);

				if ((boolean) value) {
					sql = "UPDATE exam_examinee_map SET exam_start_approval = 1 <where>";
					sql = sql.replace("<where>", optionalWhere);

				} else {
					sql = "UPDATE exam_examinee_map SET exam_start_approval = 0 <where>";
					sql = sql.replace("<where>", optionalWhere);

				}

			} else {

				String optionalWhere = "WHERE fkexaminee IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = " + panel.owner.getId() + ") AND fkexam = "
						+ getValueAt(row, 999);

				if ((boolean) value) {
					sql = "UPDATE exam_examinee_map SET exam_start_approval = 1 <where>";
					sql = sql.replace("<where>", optionalWhere);

				} else {
					sql = "UPDATE exam_examinee_map SET exam_start_approval = 0 <where>";
					sql = sql.replace("<where>", optionalWhere);

				}

			}
		}

		DatabaseQuery ds = new DatabaseQuery(sql);

		try {
			ds.getStatement().executeUpdate();

		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showError(e);
		}

		ds.close();
		reload();
	}

	public final void reload() {
		load(sql, filter);
	}
}
