/*
 * Table model over connection_log joined with examinees and exams, newest first. Each cell is read
 * by moving the open ResultSet to that row, so the query stays open until reload or
 * closeResultSet. The owning dialog receives the row count on every getRowCount call, and delete
 * is enabled once isCellEditable reports a row.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

public final class ConnectionLogTableModel extends AbstractTableModel {

	private String[] columnNames = { "Examinee Code", "Examinee Name", "Exam",
			"Type", "Device Name", "Message", "Time" };
	private ResultSet resultSet;
	private DatabaseQuery query;
	private ConnectionLogsDialog manager;
	
	private int selectedRow;
	
	public ConnectionLogTableModel(ConnectionLogsDialog manager) {
		this.manager = manager;
		reload();
	}
	
	/**
	 * Delete is disabled first because an earlier selection no longer applies; a failed query
	 * leaves resultSet null, so the table shows zero rows.
	 */
	public final void reload(){
		manager.disableDeleteSelected();
		closeResultSet();
		query = new DatabaseQuery("SELECT connection_log.*, examinees.examinee_code, examinees.firstname, examinees.lastname, exams.title FROM connection_log "
									+ "INNER JOIN examinees ON examinees.id = connection_log.fkexaminee "
									+ "INNER JOIN exams ON exams.id = connection_log.fkexam "
									+ "ORDER BY timestamp DESC");
		if (query.isConnected()) {
			try {
				resultSet = query.getStatement().executeQuery();
			} catch (Exception error) {
				error.printStackTrace();
				closeResultSet();
			}
		} else {
			closeResultSet();
		}
		fireTableDataChanged();
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	public final String getColumnName(final int col) {
		return columnNames[col];
	}

	@Override
	public final boolean isCellEditable(final int r, final int c) {
		// JTable calls this before editing a cell; the row is remembered for getSelectedId, and
		// returning false keeps every cell read-only.
		manager.enableDeleteSelected();
		selectedRow = r;
		return false;
	}

	@Override
	public final int getRowCount() {
		int count = 0;
		if (resultSet != null) {
			try {
				// The row count is the number of the last row, so 12 rows leave the cursor on row
				// 12; a failure or no result gives 0.
				resultSet.last();
				count = resultSet.getRow();
			} catch (Exception error) {
			}
		}
		manager.updateCount(count);
		return count;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Class getColumnClass(int columnIndex) {
		if (columnIndex == 5)
			return JTextArea.class;
		else
			return super.getColumnClass(columnIndex);
	}

	public final long getSelectedId() {
		long id = -1;
		try {
			// JDBC rows start at 1, so table row 0 is result row 1; -1 is returned if the move or
			// the read fails.
			resultSet.absolute(selectedRow + 1);
			id = resultSet.getLong("id");
		} catch (Exception error) {
		}
		return id;
	}
	
	@Override
	public final Object getValueAt(int r, int c) {
		try {
			resultSet.absolute(r + 1);
			switch (c) {
				case 0 : 
					return resultSet.getString("examinee_code");
				case 1 :
					return (resultSet.getString("firstname") + " " 
							+ resultSet.getString("lastname")).toUpperCase();
				case 2 : 
					return resultSet.getString("title");
				case 3 :
					return ConnectionEventType.fromCode(resultSet.getInt("notif_type")).toString();
				case 4 : 
					return resultSet.getString("pc_name");
				case 5 : 
					return resultSet.getString("info");
				case 6 : 
					// The stored timestamp is divided by 1000 before it is formatted.
					return AppContext.formatTime(resultSet.getLong("timestamp") / 1000, AppContext.dateFormat);
				default :
					break;
			}
		} catch (Exception e) {
		}
		// Unknown columns and read failures show as empty text.
		return "";
	}
	
	public final void closeResultSet(){
		if(resultSet != null){
			try {
				resultSet.close();
			} catch (Exception e) {
			}
		}
		
		if(query != null)
			query.close();
		
		resultSet = null;
		query = null;
	}
	
}
