/*
 * Backs the exam-users table with a JDBC result set. load opens the query, binds the filter to
 * three LIKE placeholders and fires a data change. getValueAt positions the cursor per row.
 * Toggling the checkbox inserts or deletes an exam_app_users_map row, then reloads with the same
 * statement and filter.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
final class ExamUsersTableModel extends AbstractTableModel {
	private ResultSet resultSet;
	private final String[] columnNames = {
			"S/N",
			"",
			"Login ID",
			"Firstname",
			"Lastname"
	};
	private DatabaseQuery query;
	private String sql;
	private String filter;
	private ExamUsersPanel panel;

	public ExamUsersTableModel(ExamUsersPanel panel, String sql) {
		this.panel = panel;
		load(sql, null);
	}

	public final void load(String sql, String filter) {
		this.sql = sql;
		this.filter = filter;
		if (query != null) {
			close();
		}
		query = new DatabaseQuery(sql);

		if (!query.isConnected()) {
			AppUtil.showError(query.getError());
			close();
			fireTableDataChanged();

			return;
		}

		try {
			PreparedStatement s = query.getStatement();
			// Three %text% patterns match the username, first name and last name placeholders
			// added by the filter listener.
			if (filter != null) {
				s.setString(1, "%" + filter + "%");
				s.setString(2, "%" + filter + "%");
				s.setString(3, "%" + filter + "%");
			}
			resultSet = s.executeQuery();
		} catch (Exception e) {
			e.printStackTrace();
			resultSet = null;
			close();
		}
		fireTableDataChanged();
	}

	public final int getRowCount() {
		if (resultSet != null) {
			try {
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
			resultSet.absolute(row + 1);
			switch (col) {
				case 999:
					return resultSet.getInt("id");
				case 0:
					return row + 1;
				case 1: {
					// A null fkexam means the user has no mapping, so the box is unchecked.
					// Otherwise it is checked only when the fkexam equals this exam's id.
					Long i = resultSet.getLong("fkexam");
					if (resultSet.wasNull())
						return false;
					return (i.longValue() == panel.exam.getExamId());
				}
				case 2:
					return resultSet.getString("username").toUpperCase();
				case 3:
					return resultSet.getString("firstname").toUpperCase();
				case 4:
					return resultSet.getString("lastname").toUpperCase();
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
		// Column 999 returns the user id as an int, which is unboxed here.
		int appUserId = (Integer) getValueAt(row, 999);
		if ((boolean) value) {
			// insert map
			sql = "INSERT INTO exam_app_users_map VALUES (NULL, " + panel.exam.getExamId() + ", " + appUserId + ")";
		} else {
			// delete map
			sql = "DELETE FROM exam_app_users_map WHERE fkexam = " + panel.exam.getExamId() + " AND fkapp_users = " + appUserId;
		}
		DatabaseQuery ds = new DatabaseQuery(sql);
		try {
			ds.getStatement().executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			// When the connection failed, the connection error is shown and the statement
			// exception is not.
			AppUtil.showError(ds.isConnected() ? e : ds.getError());
		}
		ds.close();
		// Reloads with the stored statement and filter, so the current search stays in place.
		load(this.sql, filter);
	}
}
