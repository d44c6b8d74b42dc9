/*
 * Backs the six-column approval table, whose rows and headers depend on the kind of owner.owner in
 * the ApprovalPanel. For an ExamRecord the rows are that exam's examinees; otherwise the rows are
 * exams. Column 1 holds an approval state of "full", "empty" or "half". Editing it runs an UPDATE
 * of exam_examinee_map.exam_start_approval scoped by the owner type, then reloads. As in the user
 * model, the ResultSet stays open and every cell read moves its cursor.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

final class ExamAssignmentTableModel extends AbstractTableModel {

	private ResultSet resultSet;
	/**
	 * Chosen once in the constructor; only the headers of columns 2 to 5 differ by owner type.
	 */
	private final String[] columnNames;
	private DatabaseQuery query;
	private String sql;
	private String filter;
	private ApprovalPanel owner;

	public ExamAssignmentTableModel(ApprovalPanel examAssignmentPanel,
			String query) {
		this.owner = examAssignmentPanel;
		if (owner.owner instanceof ExamRecord) {
			columnNames = new String[] { "S/N", "", "Examinee Code/ID",
					"Firstname", "Lastname", "Examinee Start Time" };
		} else {
			columnNames = new String[] { "S/N", "", "Exam Code", "Exam Title",
					(owner.owner instanceof Examinee) ? "Mapped Start Time"
							: "Exam Start Time", "Visibility" };
		}

		load(query, null);
	}

	/**
	 * sql and filter are stored before release so that reload can run the same query again. A
	 * filter always binds "%filter%" to parameters 1 and 2, and for an ExamRecord also to 3 to 8,
	 * so the query needs two or eight placeholders.
	 */
	public final void load(String query, String filter) {
		this.sql = query;
		this.filter = filter;
		if (this.query != null) {
			release();
		}
		this.query = new DatabaseQuery(query);

		// An unprepared statement leaves resultSet null, so the table shows zero rows.
		if (!this.query.isPrepared()) {
			AppUtil.showError(this.query.getError());
			release();
			fireTableDataChanged();
			return;
		}

		try {
			PreparedStatement preparedStatement = this.query.getStatement();
			if (filter != null) {
				preparedStatement.setString(1,
						new StringBuilder().append("%").append(filter)
								.append("%").toString());
				preparedStatement.setString(2,
						new StringBuilder().append("%").append(filter)
								.append("%").toString());
				if (owner.owner instanceof ExamRecord) {
					preparedStatement.setString(3,
							new StringBuilder().append("%").append(filter)
									.append("%").toString());
					preparedStatement.setString(4,
							new StringBuilder().append("%").append(filter)
									.append("%").toString());
					preparedStatement.setString(5,
							new StringBuilder().append("%").append(filter)
									.append("%").toString());
					preparedStatement.setString(6,
							new StringBuilder().append("%").append(filter)
									.append("%").toString());
					preparedStatement.setString(7,
							new StringBuilder().append("%").append(filter)
									.append("%").toString());
					preparedStatement.setString(8,
							new StringBuilder().append("%").append(filter)
									.append("%").toString());
				}
			}
			this.resultSet = preparedStatement.executeQuery();
		} catch (Exception exception) {
			exception.printStackTrace();
			this.resultSet = null;
			release();
		}
		fireTableDataChanged();
	}

	@Override
	public final int getColumnCount() {
		return 6;
	}

	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public final int getRowCount() {
		// last() then getRow() gives the row count; an empty result or any error gives 0.
		if (resultSet != null) {
			try {
				resultSet.last();
				return resultSet.getRow();
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public final Object getValueAt(int row, int column) {
		try {
			// Converts the 0-based table row to JDBC's 1-based row.
			resultSet.absolute(row + 1);
			switch (column) {
			// A hidden key read by setValueAt. It matches fkexaminee for an ExamRecord owner and
			// fkexam otherwise.
			case 999:
				return resultSet.getLong("id");
			case 0:
				return row + 1;
			case 2:
				return resultSet.getString((owner.owner instanceof ExamRecord) ? "examinee_code"
						: "code");
			case 3:
				return resultSet.getString((owner.owner instanceof ExamRecord) ? "firstname"
						: "title");
			case 4:
				if (owner.owner instanceof ExamRecord) {
					return resultSet.getString("lastname");
				} else {
					// A start_time of 0 means no fixed start and shows "Anytime". Any other value
					// is formatted with start_timezone and followed by that zone's label.
					int startTime = resultSet.getInt("start_time");
					if (startTime == 0) {
						return "Anytime";
					} else {
						return new StringBuilder().append(
								AppUtil.formatTimestamp(resultSet.getInt("start_time"),
										resultSet.getString("start_timezone")))
								.append(" ")
								.append(AppUtil.timezoneLabel(resultSet
										.getString("start_timezone")))
								.toString();
					}
				}
			case 5:
				if (owner.owner instanceof ExamRecord) {
					int startTime = resultSet.getInt("start_time");
					if (startTime == 0) {
						return "Anytime";
					} else {
						return new StringBuilder().append(
								AppUtil.formatTimestamp(resultSet.getInt("start_time"),
										resultSet.getString("start_timezone")))
								.append(" ")
								.append(AppUtil.timezoneLabel(resultSet
										.getString("start_timezone")))
								.toString();
					}
				} else {
					// Only the value 1 reads as "Visible"; every other value, including NULL read
					// as 0, reads as "Invisible".
					int visibility = resultSet.getInt("visibility");
					if (visibility == 1) {
						return "Visible";
					} else {
						return "Invisible";
					}
				}
			case 1:
				// For a group, the state compares approved members with all members: 0 of 5 gives
				// "empty", 3 of 5 "half", 5 of 5 "full". An approved_count of 0 is tested first,
				// so an empty group shows "empty".
				if (owner.owner instanceof Group) {
					int groupCount = resultSet.getInt("group_count");
					int approvedCount = resultSet.getInt("approved_count");
					if (approvedCount == 0) {
						return "empty";
					} else if (approvedCount == groupCount) {
						return "full";
					} else {
						return "half";
					}
				} else {
					// A single mapping row is either approved (1, shown as "full") or not.
					int status = resultSet.getInt("exam_start_approval");
					if (status == 1) {
						return "full";
					} else {
						return "empty";
					}
				}
			default:
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return column == 1;
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		// The Boolean value picks the flag: true writes exam_start_approval 1 and false writes 0.
		// Only the WHERE clause differs between the three owner types.
		String updateQuery;

		// conditions
		String condition;
		if (owner.owner instanceof ExamRecord) {

			// Targets the one mapping row of this exam and the row's examinee.
			condition = new StringBuilder()
					.append("WHERE fkexam = ")
					.append(owner.owner.getId())
					.append(" AND fkexaminee = ")
					.append(getValueAt(row, 999).toString())
					.toString();

			if ((Boolean) value == true) {
				updateQuery = new StringBuilder()
						.append("UPDATE exam_examinee_map SET exam_start_approval = 1 ")
						.append(condition).toString();
			} else {
				updateQuery = new StringBuilder()
						.append("UPDATE exam_examinee_map SET exam_start_approval = 0 ")
						.append(condition).toString();
			}
		} else if (owner.owner instanceof Examinee) {
			// Targets the one mapping row of this examinee and the row's exam.
			condition = new StringBuilder()
					.append("WHERE fkexaminee = ").append(owner.owner.getId())
					.append(" AND fkexam = ")
					.append(getValueAt(row, 999).toString()).toString();

			if ((Boolean) value == true) {
				updateQuery = new StringBuilder()
						.append("UPDATE exam_examinee_map SET exam_start_approval = 1 ")
						.append(condition).toString();
			} else {
				updateQuery = new StringBuilder()
						.append("UPDATE exam_examinee_map SET exam_start_approval = 0 ")
						.append(condition).toString();
			}
		} else {
			// Targets every member of the group for the row's exam, so one click sets all of them,
			// and column 1 then reads "full" or "empty".
			condition = new StringBuilder()
					.append("WHERE fkexaminee IN (SELECT fkexaminee FROM group_examinees ")
					.append("WHERE fkgroup = ").append(owner.owner.getId())
					.append(") AND fkexam = ")
					.append(getValueAt(row, 999).toString()).toString();
			if ((Boolean) value == true) {
				updateQuery = new StringBuilder()
						.append("UPDATE exam_examinee_map SET exam_start_approval = 1 ")
						.append(condition).toString();
			} else {
				updateQuery = new StringBuilder()
						.append("UPDATE exam_examinee_map SET exam_start_approval = 0 ")
						.append(condition).toString();
			}
		}

		DatabaseQuery dbQuery = new DatabaseQuery(updateQuery);
		try {
			dbQuery.getStatement().executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showError(e);
		}
		dbQuery.close();
		// Reloads whether or not the update failed, so the cell shows the stored state.
		reload();
	}

	/**
	 * Closes the result set, ignoring errors, and then the query; query must have been set by
	 * load.
	 */
	public final void release() {
		try {

			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}

		} catch (Exception exception) {
			// do nothing.
		}
		query.close();
	}

	/**
	 * Runs the last query again with its last filter.
	 */
	public final void reload() {
		load(sql, filter);
	}

}
