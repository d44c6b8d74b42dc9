/*
 * Swing table model that shows connection_log entries joined with examinees and exams, newest
 * first, reading cells straight from a live ResultSet. reload() replaces the query and result set
 * and then notifies the table. Cell values, the row count and the selected id are all read by
 * moving that result set's cursor to the needed row. The owning LogPanelHandler is told before
 * each reload, on every row count, and whenever a cell is checked for editing, which serves as the
 * row-click hook.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the entries of the connection log.
 */
public final class ConnectionLogTableModel extends AbstractTableModel {
	private LogPanelHandler owner;
	private String columnNames[] = { "Examinee Code", "Examinee Name", "Exam", "Type", "Device Name", "Message", "Time" };
	private ResultSet resultSet;
	private DbQuery query;
	/**
	 * The row last passed to isCellEditable; getSelectedId reads it.
	 */
	private int selectedRow;

	public ConnectionLogTableModel(LogPanelHandler owner) {
		this.owner = owner;
		reload();
	}

	/**
	 * Re-runs the log query and refreshes the table.
	 */
	public final void reload() {
		owner.beforeReload();
		// The previous result set and query are closed before the new query is opened.
		closeResults();
		query = new DbQuery("SELECT connection_log.*, examinees.examinee_code, examinees.firstname, examinees.lastname, exams.title FROM connection_log INNER JOIN examinees ON examinees.id = connection_log.fkexaminee INNER JOIN exams ON exams.id = connection_log.fkexam ORDER BY timestamp DESC");
		if (query.isOpen()) {
			try {
				resultSet = query.statement().executeQuery();
			} catch (Exception exp) {
				exp.printStackTrace();
				// After a failure resultSet is null, so the table shows zero rows.
				closeResults();
			}
		} else {
			closeResults();
		}
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public final String getColumnName(int col) {
		return columnNames[col];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public final boolean isCellEditable(int row, int col) {
		// Used to track the clicked row; cells are never editable
		owner.onRowSelected();
		selectedRow = row;
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public final int getRowCount() {
		int count = 0;
		if (resultSet != null) {
			try {
				// The row count comes from moving the cursor to the last row; an empty or missing
				// result gives 0. The owner is told the count on every call.
				resultSet.last();
				count = resultSet.getRow();
			} catch (Exception ignore) { }
		}
		owner.updateRowCount(count);
		return count;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public final Class getColumnClass(int columnIndex) {
		// Column 5 (Message) reports JTextArea, so JTable can use a renderer registered for that
		// class.
		if (columnIndex == 5) {
			return JTextArea.class;
		}

		return super.getColumnClass(columnIndex);
	}

	/**
	 * @return the id of the last selected log entry, or -1
	 */
	public final long getSelectedId() {
		long id = -1;
		try {
			// JDBC rows start at 1, so table row 4 is read from row 5. Returns -1 when no result
			// set is loaded or the read fails.
			resultSet.absolute(selectedRow + 1);
			id = resultSet.getLong("id");
		} catch (Exception exp) { }
		return id;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public final Object getValueAt(int rowIndex, int colIndex) {
		try {
			resultSet.absolute(rowIndex + 1);
        	switch (colIndex) {
	            case 0:
	            	return resultSet.getString("examinee_code");
	            case 1:
	            	return new StringBuilder().append(resultSet.getString("firstname")).append(" ").append(resultSet.getString("lastname")).toString().toUpperCase();
	            case 2:
	            	return resultSet.getString("title");
	            case 3:
	            	return NotificationType.fromCode(resultSet.getInt("notif_type")).toString();
	            case 4:
	            	return resultSet.getString("pc_name");
	            case 5:
	            	return resultSet.getString("info");
	            case 6:
	            	// The stored timestamp is divided by 1000 before formatting; for example, 5000
	            	// becomes 5.
	            	return AppState.formatTime(resultSet.getLong("timestamp") / 1000, AppState.DATE_FORMAT);
	            default :
	            	return "";
	        }
        } catch (Exception exp) {
            // Any read error shows an empty cell.
            return "";
        }
	}

	/**
	 * Closes the current result set and query.
	 */
	public final void closeResults() {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception exp) { }
		}

		if (query != null) {
			query.close();
		}

		resultSet = null;
		query = null;
	}
}
