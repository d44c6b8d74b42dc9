/*
 * Serves examinees to a Swing table from a scrollable JDBC result set, building an Examinee only
 * for rows the table asks for and caching it by row index. setQuery swaps in a new result set,
 * closing the old one and clearing the cache. The owner panel is told the row count on every count
 * request, has its selection buttons disabled on each new query and enabled when a cell's
 * editability is checked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.table.AbstractTableModel;

public final class ExamineeTableModel3 extends AbstractTableModel {
	private String[] columnNames = { "Examinee ID", "Firstname", "Lastname", "Email", "Phone", "Gender" };

	private ResultSet resultSet;
	private ExamineePanel manager;
	private NodeCache rowCache;
	private Examinee currentExaminee;
	
	public ExamineeTableModel3(String query, ExamineePanel owner) {
		super();
		manager = owner;
		
		rowCache = new NodeCache(1000);
		
		// Starts with no result set, so the table is empty until setQuery is called with a query.
		this.setQuery(null);
	}
	
	public void setQuery(String query) {
		this.setQuery(query, null);
	}
	
	public void setQuery(String query, Object[] params) {
		rowCache.clear();
		closeResultSet();
		manager.disableSelectionButtons();
		
		if(query == null) {
			resultSet = null;
			fireTableDataChanged();
			return;
		}
		
		DatabaseQuery dq = new DatabaseQuery(query);
		if(dq.isConnected()) {
			try {
				PreparedStatement ps = dq.getStatement();
				if(params != null) {
					for(int i=0; i<params.length; i++) {
						// Parameters are bound in order as strings to 1-based placeholders: {5,
						// "Lee"} sets placeholder 1 to "5" and placeholder 2 to "Lee".
						ps.setString(i+1, params[i].toString());
					}
				}
				resultSet = ps.executeQuery();
			} catch (Exception e) {
				e.printStackTrace();
				resultSet = null;
			}
		} else {
			AppContext.showError(dq.getError());
			resultSet = null;
		}
		
		fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int i) {
		return columnNames[i];
	}

	@Override
	public int getRowCount() {
		int c = 0;
		if(resultSet != null) {
			try {
				// Counts by moving to the last row; the result is also passed to the owner each
				// time the table asks.
				resultSet.last();
				c = resultSet.getRow();
			} catch (Exception e) {}
		}
		
		manager.setCount(c);
		return c;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		// Used as a selection hook: it enables the owner's selection buttons, records the row's
		// Examinee and still refuses editing.
		manager.enableSelectionButtons();
		// column 999 yields the whole Examinee record of the row
		currentExaminee = (Examinee)getValueAt(row, 999);
		return false;
	}

	public Examinee getCurrentExaminee() {
		return currentExaminee;
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			Examinee ex = (Examinee)rowCache.get(rowIndex);
			if(ex == null) {
				// Row index 0 maps to JDBC row 1; any failure prints a trace and the cell shows an
				// empty string.
				resultSet.absolute(rowIndex+1);
				ex = new Examinee(resultSet.getInt("id"), 
						resultSet.getString("examinee_code"), 
						resultSet.getString("examinee_passcode"), 
						resultSet.getString("firstname"), 
						resultSet.getString("middlename"), 
						resultSet.getString("lastname"), 
						resultSet.getString("dob"), 
						resultSet.getInt("gender") > 0, 
						resultSet.getLong("time_added"), 
						resultSet.getInt("is_active") > 0,
						resultSet.getInt("image") > 0,
						resultSet.getString("phone"),
						resultSet.getString("email"));
				rowCache.put(rowIndex, ex);
			}

			switch(columnIndex) {
				case 0:return ex.getExamineeCode();
				case 1:return ex.getFirstName();
				case 2:return ex.getLastName();
				case 3:return ex.getNotes();
				case 4:return ex.getContact();
				case 5:return ex.isMale() ? "Male" : "Female";
				case 999:return ex;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public NodeCache getRowCache() {
		return rowCache;
	}
	
	private void closeResultSet() {
		if(resultSet == null) return;
		try {
			// The statement is fetched before the result set is closed, so both can be closed.
			Statement st = resultSet.getStatement();
			resultSet.close();
			if(st != null) st.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultSet = null;
	}
}
