package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

/**
 * Lists exams for the Exam Manager. Rows are read on demand from the current ResultSet and kept in
 * a LruCache by row index. Column 999 is not displayed; it returns the whole Exam object.
 */
public final class ExamTableModel extends AbstractTableModel
{
	private ExamManagerPanel2 listener;
	private String[] columnNames={"Code", "Title", "Start Time", "Visibility", "Connections"};
	private ResultSet resultSet;
	private LruCache  rowCache;
	private ExamRecord	  selectedExam;

	/**
	 * Creates a new ExamTableModel to manage data in a JTable containing
	 * exams available for selection in the Exam Manager. A {@link LruCache}
	 * is used to hold exams in memory for very fast access to exam information.
	 * 
	 * @param query	 Not used; the model starts without data
	 * @param listener	 The panel notified of row counts and selection changes
	 */
	public ExamTableModel(String query, ExamManagerPanel2 listener)
	{
		super();

		this.listener = listener;
		// rows to cache
		rowCache	  = new LruCache(200);

		// start with no data; a null query leaves the result set empty
		runQuery((String)null, null);
	}

	/**
	 * Loads a new query into the model without parameters
	 * <br><br>
	 * <em>Note:</em> Use runQuery method that can take parameters for increased
	 * query security; see {@link #runQuery(String, Object[])}
	 *
	 * @param query		The database query used to populate the table
	 */
	public final void loadQuery(String query)
	{
		runQuery(query, null);
	}

	/**
	 * Loads a new query into the model; uses parameters in list to fill in query parameters (if any)
	 * <br><br>
	 * All parameters will be stored as strings in the PreparedStatement. Queries involving dates
	 * will need proper handling in client application.
	 *
	 * @param query		The database query used to populate the table
	 * @param params	Optional parameters for prepared statement; null if none
	 */
	public final void runQuery(String query, Object[] params)
	{
		// The cache is keyed by row index only, so it must be emptied before a new result set, or
		// old exams would be shown for the new rows.
		rowCache.clear();
		listener.disableActionButtons();
		DatabaseQuery dq;
		if ( resultSet != null )
			try { resultSet.getStatement().getConnection().close(); } catch(Exception e) { }

		// if null query, reset resultset and return
		if ( query == null )
		{
			resultSet = null;
			fireTableDataChanged();
			return;
		}

		dq = new DatabaseQuery(query);
		if ( dq.isConnected() )
		{
			try
			{
				PreparedStatement ps = dq.getStatement();
				if ( params != null )
				{
					// JDBC parameters are 1-based, so params[0] fills the first '?'. Every value
					// is bound through toString(), so a null element throws here and leaves
					// the table empty.
					for ( int i=0; i<params.length; i++ )
						ps.setString(i+1, params[i].toString());
				}

				resultSet = ps.executeQuery();
			}
			catch(Exception e) { e.printStackTrace(); resultSet = null; }
		}
		else
		{
			AppUtil.showError(dq.getError());
			resultSet = null;
		}

		fireTableDataChanged();
	}

	/**
	 * Gets the name of a column from its index
	 *
	 * @return The name of the column as a string
	 */
	public final String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * The number of rows in the table
	 *
	 * @return The number of rows
	 */
	public final int getRowCount()
	{
		int rows = 0;

		if ( resultSet != null )
		{
			try
			{
				// The count is the number of the last row, so the result set must be scrollable.
				// Any exception leaves the count at 0. The count is also pushed to the listener on
				// every call.
				resultSet.last();
				rows = resultSet.getRow();
			}
			catch(Exception e) { }
		}

		listener.setCount(rows);
		return rows;
	}

	/**
	 * Checks if a cell is editable (always returns false) and enables/disables certain buttons
	 * depending on type of exam selected
	 * @param rowIndex	The row to check for
	 * @param vColIndex	The column to check for
	 * @return			Boolean indicating false
	 */
	public final boolean isCellEditable(int rowIndex, int vColIndex)
	{
		listener.enableActionButtons();
		// Selection state is refreshed whenever the table asks about editability. Column 999
		// yields the Exam itself, and the cell is never editable.
		selectedExam = (ExamRecord)getValueAt(rowIndex, 999);

		// start stays enabled only for server controlled exams
			if((selectedExam.getControlMode() != SyncMode.SERVER_CONTROLLED))
				listener.disableStartButton();

		return false;
	}

	/**
	 * Gets the currently selected exam
	 * @return	Exam to come from the table model
	 */
	public final ExamRecord getSelectedExam()
	{
		return selectedExam;
	}

	/**
	 * The number of columns in the table
	 * @return The number of columns
	 */
	public final int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Gets the value for a cell
	 * @param rowIndex		The row to get the value for
	 * @param columnIndex	The column to get the value for
	 * @return				Object - the value of the cell
	 */
	public final Object getValueAt(int rowIndex, int columnIndex)
	{
		ExamRecord e;
		try
		{
			// get exam from cache if exists
			e = (ExamRecord)rowCache.get(rowIndex);

			// else, create new exam, put in cache
			if ( e == null )
			{
				// absolute() is 1-based, so table row 0 reads result row 1.
				resultSet.absolute(rowIndex+1);
				e = new ExamRecord(
					resultSet.getInt("id"),
					resultSet.getString("code"),
					resultSet.getString("title"),
					resultSet.getString("version"),
					resultSet.getLong("start_time"),
					resultSet.getString("start_timezone"),
					resultSet.getInt("visibility") > 0,
					resultSet.getInt("active_status") > 0,
					resultSet.getLong("time_added"),
					resultSet.getLong("last_updated"),
					resultSet.getLong("file_size"),
					resultSet.getString("exam_paper_flow")
				);

				rowCache.put(rowIndex, e);
			}

			switch(columnIndex)
			{
				case 0:
					return e.getCode();
				case 1:
					return e.getTitle();
				case 2:
					// A start time of 0 means the exam has no fixed start.
					if(e.getStartTime() == 0)
						return "Anytime";
					else
						return AppUtil.formatTimestamp(e.getStartTime(), e.getStartTimezone()) + " " + AppUtil.timezoneLabel(e.getStartTimezone());
				case 3:

					if(e.isVisible())
						return "Visible";
					else
						return "Invisible";

				case 4:

					int count = 0;

					// Recounted from the live connection list on every paint. Examinees whose
					// state is DISCONNECTED or FINISHED (compared case-insensitively) are not
					// counted. A missing or non-numeric connectionExamID throws, and the cell
					// shows "".
					for ( Examinee examinee : ConnectionManager.getInstance().getExaminees())
					{
						long connectionExamID = Long.parseLong(examinee.getAttribute("connectionExamID"));
						String connectionState = examinee.getAttribute("connectionState");

						if(connectionExamID == e.getExamId() && !connectionState.equalsIgnoreCase(ClientState.DISCONNECTED.toString()) && !connectionState.equalsIgnoreCase(ClientState.FINISHED.toString()))
						{
							count = count + 1;
						}
					}

					return count;

				case 999:

					return e;

				default:

					return "";
			}
		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// Any failure while reading or building the row shows an empty cell.
		return "";
	}

	/**
	 * Returns the row cache for this model
	 * @return LruCache with the exams currently in the cache
	 */
	public final LruCache getRowCache()
	{
		return rowCache;
	}
}
