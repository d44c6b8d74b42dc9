/*
 * Table model over a JDBC result set of exams. runQuery swaps in a new result set, and rows are
 * read lazily by absolute positioning, turned into ExamRecord objects and cached by row index. A
 * column index of 999, which is not displayed, returns the record itself, and the panel uses it to
 * find and update rows. The model also drives its panel: getRowCount reports each count to the
 * panel's label, and isCellEditable acts as the selection hook that enables buttons and records
 * the selected exam.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

public final class ExamTableModel extends AbstractTableModel {
	private ExamManagerPanel2 owner;
	// code, title, start time, visibility, connections
	private String[] columnNames = {"Code", "Title", "Start Time", "Visibility", "Connections"};
	private ResultSet resultSet;
	private BoundedMap cache;
	/**
	 * The exam of the last row JTable asked to edit; null until a row is picked.
	 */
	private ExamRecord selectedExam;
	
	public ExamTableModel(final String query, final ExamManagerPanel2 panel) {
		owner = panel;
		cache = new BoundedMap(200);
		// the given query is not run here; the table starts empty
		setQuery(null);
	}
	
	public final void setQuery(final String query) {
		runQuery(query, null);
	}
	
	/**
	 * Clears the row cache and disables selection buttons before anything else, so no stale record
	 * or selection survives a new query. A null query leaves the table empty; otherwise each param
	 * is bound as a string at placeholder i + 1, since JDBC indexes start at 1.
	 */
	public final void runQuery(final String query, final Object[] params) {
		cache.clear();
		owner.disableSelectionButtons();
		
		if (resultSet != null) {
			try {
				// Closing the statement also closes the result set it produced.
				resultSet.getStatement().close();
			} catch (Exception e) {} // do nothing
		}
		
		if (query == null) {
			resultSet = null;
			fireTableDataChanged();
			return;
		}
		
		DatabaseQuery databaseQuery = new DatabaseQuery(query);
		
		if (databaseQuery.isReady()) {
			try {
				PreparedStatement statement = databaseQuery.getStatement();
				
				if (params != null) {
					for (int i = 0; i < params.length; i++) {
						statement.setString(i + 1, params[i].toString());
					}
				}
				
				resultSet = statement.executeQuery();
			} catch (Exception e) {
				// On failure the result set is null, so the table shows zero rows.
				e.printStackTrace();
				resultSet = null;
			}
		} else {
			AppContext.showError(databaseQuery.getErrorMessage());
			resultSet = null;
		}
		
		// Tells the JTable to re-read the row count and all cells.
		fireTableDataChanged();
	}
	
	@Override
	public final String getColumnName(final int columnIndex) { 
		return columnNames[columnIndex];
	}
	
	@Override
	public final int getRowCount() {
		int count = 0;
		
		if (resultSet != null) {
			try {
				resultSet.last();
				count = resultSet.getRow();
			} catch (Exception e) {} // do nothing
		}
		
		owner.setExamCount(count);
		return count;
	}
	
	@Override
	public final boolean isCellEditable(final int rowIndex, final int columnIndex) {
		owner.enableSelectionButtons();
		selectedExam = (ExamRecord) getValueAt(rowIndex, 999);
		
		if (selectedExam.getControlMode() != ControlMode.SERVER_CONTROLLED) {
			owner.disableSendStartButton();
		}
		
		return false; 
	}
	
	public final ExamRecord getSelectedExam() {
		return selectedExam;
	}
	
	@Override
	public final int getColumnCount() {
		return columnNames.length; 
	}
	
	@Override
	public final Object getValueAt(final int row, final int column) {
		try {
			ExamRecord rec = (ExamRecord) cache.get(row);
			
			if (rec == null) {
				resultSet.absolute(row + 1);
				rec = new ExamRecord(resultSet.getInt("id"), resultSet.getString("code"), 
					resultSet.getString("title"), resultSet.getString("version"), 
					resultSet.getLong("start_time"), resultSet.getString("start_timezone"),
					resultSet.getInt("visibility") > 0,
					resultSet.getInt("active_status") > 0,
					resultSet.getLong("time_added"),
					resultSet.getLong("last_updated"), resultSet.getLong("file_size"), resultSet.getString("exam_paper_flow")
				);
				cache.put(row, rec);
			}
			
			switch (column) {
				case 0:
					return rec.getCode();
				case 1:
					return rec.getTitle();
				case 2:
					// A start time of 0 means the exam has no fixed start.
					if (rec.getStartTime() == 0) {
						return "Anytime";
					} else {
						return AppContext.formatDateTime(rec.getStartTime(), rec.getStartTimezone()) + " " + 
							AppContext.formatTimezone(rec.getStartTimezone());
					}
				case 3:
					return rec.isVisible() ? "Visible" : "Invisible";
				case 4:
					// Worked out on every call from the live client list: a client counts when its
					// connectionExamID field matches this exam and its connectionState is neither
					// disconnected nor finished. Clients with an empty or missing exam id are
					// skipped.
					int connections = 0;
					Examinee[] examinees = ClientConnectionManager.getInstance().getClients();
					
					for (Examinee examinee : examinees) {
						String examIDField = examinee.getCustomField("connectionExamID");
						
						if (examIDField == null || examIDField.isEmpty()) {
							continue;
						}
						
						// A non-numeric exam id throws here and the cell shows empty text through
						// the catch below.
						long examID = Long.parseLong(examIDField);
						String state = examinee.getCustomField("connectionState");
						
						if (examID == rec.getExamId() && !(state.equalsIgnoreCase(ConnectionState.DISCONNECTED.toString())) && !(state.equalsIgnoreCase(ConnectionState.FINISHED.toString()))) {
							connections++;
						}
					}
					
					return connections;
				// Not a displayed column; returns the record itself for notifyValue and
				// isCellEditable.
				case 999:
					return rec;
				default:
					return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Exposed so the panel can change cached records in place when a visibility event arrives.
	 */
	public final BoundedMap getCache() {
		return cache;
	}
}
