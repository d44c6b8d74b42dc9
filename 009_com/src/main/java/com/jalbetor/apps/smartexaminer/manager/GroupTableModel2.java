/*
 * A table model that shows groups from a live database cursor. runQuery closes the previous cursor
 * and statement, binds string parameters, executes, and tells the table to redraw. Each row is
 * read on demand by moving the cursor, and the Group built from it is cached by row index.
 * Selection is captured through isCellEditable, which also enables the owner's action buttons.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for the Group Table.
 */
public final class GroupTableModel2 extends AbstractTableModel {

	private GroupManagerPanel2 owner;

	/**
	 * Admins get a fourth "Group Creator" column in the constructor.
	 */
	private String[] columnNames = new String[] { "Group Name",
			"Group Description", "Group Examinees" };

	/**
	 * Keeps up to 150 Groups keyed by row index; it is cleared on every query so stale rows are
	 * never reused.
	 */
	private LruCache rowCache;

	// The ResultSet of the current query.
	private ResultSet resultSet;

	// The query that owns the current ResultSet.
	private DatabaseQuery currentQuery;

	// Keeps track of which Group is selected/highlighted in the JTable.
	private Group selectedGroup;

	/**
	 * The model starts with no result set, so the table is empty until loadQuery or runQuery is
	 * called.
	 */
	public GroupTableModel2(String query, GroupManagerPanel2 owner) {
		if (CurrentUser.isAdmin()) {
			columnNames = new String[] { "Group Name", "Group Description",
					"Group Examinees", "Group Creator" };
		}
		this.owner = owner;
		rowCache = new LruCache(150);
		this.runQuery(null, null);
	}

	@Override
	public String getColumnName(int index) {
		return columnNames[index];
	}

	public void loadQuery(String query) {
		this.runQuery(query, null);
	}

	public void runQuery(final String query, Object[] params) {
		rowCache.clear();
		// Row indexes are about to change, so the previous selection no longer applies.
		owner.disableActionButtons();
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception ex) {
			}
			resultSet = null;
		}
		if (currentQuery != null) {
			currentQuery.close();
			currentQuery = null;
		}

		// A null query leaves the table empty, with zero rows.
		if (query == null) {
			resultSet = null;
			fireTableDataChanged();
			return;
		}

		DatabaseQuery dbQuery = new DatabaseQuery(query);
		if (dbQuery.isPrepared()) {
			try {
				// Get the prepared statement.
				PreparedStatement preparedStament = dbQuery.getStatement();
				if (params != null) {
					// Set query parameters
					for (int i = 0; i < params.length; i++) {
						// JDBC parameters are 1-based, so params[0] fills the first placeholder.
						preparedStament.setString(i + 1, params[i].toString());
					}
				}
				resultSet = preparedStament.executeQuery();
				currentQuery = dbQuery;
			} catch (Exception ex) {
				// If execution fails, the new query is closed and the table shows no rows, with no
				// message.
				dbQuery.close();
				resultSet = null;
			}
		} else {
			dbQuery.close();
			AppUtil.showError(dbQuery.getError());
			resultSet = null;
		}
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		int numRows = 0;

		try {
			if (resultSet != null) {
				// The row count is the cursor's row number at the last row; with 12 rows, last()
				// lands on row 12. An empty or missing result gives 0.
				resultSet.last();
				numRows = resultSet.getRow();
			}
		} catch (Exception e) {

		}
		owner.setGroupCount(numRows);
		return numRows;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		Object retVal = null;
		try {
			Group g = (Group) rowCache.get(rowIndex);

			if (g == null) {
				// The cursor is 1-based, so table row 0 reads cursor row 1.
				resultSet.absolute(rowIndex + 1);
				g = new Group(resultSet.getLong("id"),
						resultSet.getString("name"),
						resultSet.getString("description"),
						resultSet.getInt("fkapp_users"),
						resultSet.getString("fullname"),
						resultSet.getString("username"));

				g.setExamineeCount(resultSet.getInt("cnt"));
				rowCache.put(rowIndex, g);
			}

			switch (columnIndex) {
			case 0:
				retVal = g.getName();
				break;
			case 1:
				retVal = g.getDescription();
				break;
			case 2:
				retVal = g.getExamineeCount();
				break;
			// This column exists only in the admin column set.
			case 3:
				retVal = g.getOwnerFullName().toUpperCase();
				break;
			case 999:
				// The row's Group object itself.
				retVal = g;
				break;
			default:
				retVal = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			retVal = "";
		}
		return retVal;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Used as a selection hook: whenever JTable asks, the row's Group is recorded and the
		// action buttons are enabled. Returning false keeps every cell read-only.
		owner.enableActionButtons();
		selectedGroup = (Group) getValueAt(row, 999);
		return false;
	}

	public Group getSelectedGroup() {
		return selectedGroup;
	}
}
