/*
 * Backs the Swing table of application users in the exam assignment panel. Column 1 is a checkbox
 * that adds or removes the user's row in exam_app_users_map for panel.exam. load runs a query and
 * keeps its ResultSet open. getRowCount and getValueAt then move the cursor on that live result
 * set for every call, so it must be scrollable. setValueAt writes the change with a separate query
 * and then calls load again with the stored sql and filter, so the checkbox shows the stored state
 * rather than the edited value.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

final class AppUserTableModel extends AbstractTableModel {

	private ResultSet resultSet;
	private final String[] columnNames = new String[] { "S/N", "", "Login ID",
			"Firstname", "Lastname" };
	private DatabaseQuery query;
	private String sql;
	private String filter;
	private UserAssignmentPanel panel;

	public AppUserTableModel(UserAssignmentPanel panel, String query) {
		this.panel = panel;
		load(query, null);
	}

	/**
	 * Releases any previous query first. A non-null filter binds the same pattern to parameters 1
	 * to 3, so a filtered query needs exactly three placeholders; filter "ann" binds "%ann%" to
	 * each of them.
	 */
	public final void load(String query, String filter) {
		if (this.query != null) {
			release();
		}
		this.sql = query;
		this.filter = filter;
		this.query = new DatabaseQuery(query);

		// When the statement could not be prepared, resultSet stays null, so the table shows zero
		// rows after the change event.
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
				preparedStatement.setString(3,
						new StringBuilder().append("%").append(filter)
								.append("%").toString());
			}
			this.resultSet = preparedStatement.executeQuery();
		} catch (Exception exception) {
			exception.printStackTrace();
			// Clearing resultSet makes getRowCount report 0 instead of reading a failed cursor.
			this.resultSet = null;
			release();
		}
		fireTableDataChanged();
	}

	@Override
	public final int getColumnCount() {
		return 5;
	}

	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public final int getRowCount() {
		// Moves the cursor to the last row and returns its 1-based position, which equals the row
		// count; an empty result gives 0, and any cursor error also gives 0.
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
			// JDBC rows are 1-based while table rows are 0-based, so table row 0 reads result row
			// 1.
			resultSet.absolute(row + 1);
			switch (column) {
			// 999 is not a displayed column, since getColumnCount is 5; setValueAt uses it to read
			// the user id.
			case 999:
				return resultSet.getInt("id");
			case 0:
				return row + 1;
			case 2:
				return resultSet.getString("username").toUpperCase();
			case 3:
				return resultSet.getString("firstname").toUpperCase();
			case 4:
				return resultSet.getString("lastname").toUpperCase();
			case 1:
				// getLong returns 0 for SQL NULL, so wasNull tells "no mapping" apart from a real
				// id. The box is ticked only when fkexam equals the current exam id.
				Long fkexam = resultSet.getLong("fkexam");
				if (resultSet.wasNull()) {
					return false;
				}
				if (fkexam.longValue() == panel.exam.getExamId()) {
					return true;
				}
				return false;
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
		// A tick inserts a mapping and an untick deletes it. For exam 7 and user 12, a tick runs
		// "INSERT INTO exam_app_users_map VALUES (NULL, 7, 12)".
		int userId = (Integer) getValueAt(row, 999);
		String queryStr = ((Boolean) value).booleanValue() ? new StringBuilder()
				.append("INSERT INTO exam_app_users_map VALUES (NULL, ")
				.append(panel.exam.getExamId()).append(", ").append(userId)
				.append(")").toString() : new StringBuilder()
				.append("DELETE FROM exam_app_users_map WHERE fkexam = ")
				.append(panel.exam.getExamId()).append(" AND fkapp_users = ")
				.append(userId).toString();
		DatabaseQuery dbQuery = new DatabaseQuery(queryStr);
		try {
			dbQuery.getStatement().executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			// Shows the exception when the connection exists, otherwise the query's own error.
			AppUtil.showError(dbQuery.isConnected() ? e : dbQuery.getError());
		}
		dbQuery.close();
		load(this.sql, this.filter);
	}

	/**
	 * Closes the result set, ignoring errors, and then the query; query must already have been set
	 * by load.
	 */
	public final void release() {
		try {

			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}

		} catch (Exception exception) {
			// Do nothing.
		}
		query.close();
	}
}
