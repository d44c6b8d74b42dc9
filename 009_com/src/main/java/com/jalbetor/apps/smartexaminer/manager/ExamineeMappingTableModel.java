/*
 * Backs a Swing table of the examinees mapped to one exam with an open JDBC result set and a
 * two-level Guava cache. setExam runs the query and keeps its cursor open. getValueAt asks the
 * outer cache, keyed by exam id, for a per-row cache whose RowLoader moves the shared cursor and
 * builds an ExamineeRow. isCellEditable serves as a selection hook that enables or disables the
 * mapping panel's buttons from the row's status and the examinee's live connection state.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

public final class ExamineeMappingTableModel
    extends AbstractTableModel {
  
  private String[] columnNames = {
      "Examinee ID", "Name", "Mapped Start Time", "Connection Status", "Score"
  };

  private ExamRecord exam;
  /**
   * Package-private so RowLoader can position the cursor and read rows; it stays open between
   * calls until closeResults closes it.
   */
  ResultSet resultSet;
  private Examinee selectedExaminee;
  private DatabaseQuery query;
  private ExamMappingPanel mappingPanel;

  /**
   * Outer cache maps an exam id to an inner cache of rows keyed by zero-based row index. It is
   * limited to one exam, so rows built for an exam persist until reload invalidates that id or
   * eviction drops it.
   */
  private LoadingCache examineeCache;
  
  public ExamineeMappingTableModel(ExamMappingPanel mappingPanel, ExamRecord exam) {
    
    this.mappingPanel = mappingPanel;

    // Per-exam cache holding a cache of loaded rows
    examineeCache = CacheBuilder.newBuilder().maximumSize(1).build(
        new ExamineeRowCacheLoader(this, mappingPanel));
    setExam(exam);
  }
  
  public final void reload(ExamRecord exam) {
    // Invalidating before the requery drops rows cached from the previous result set; setExam
    // alone would keep serving those rows for the same exam id.
    if (exam != null && examineeCache != null) examineeCache.invalidate(exam.getExamId());
    setExam(exam);
  }

  /**
   * Queries the database for the examinees mapped to the given exam.
   */
  public final void setExam(ExamRecord exam) {
    this.exam = exam;
    if (mappingPanel != null)
      mappingPanel.disableButtons();

    // Close existing resultSet (if any)
    closeResults();

    // A null exam leaves an empty table, since getRowCount returns 0 and getValueAt returns empty
    // strings.
    if (exam == null) {
      resultSet = null;
      fireTableDataChanged();
      return;
    }
    StringBuilder sql = new StringBuilder();
    // The outer join on reports keeps examinees with no report; their SUM is NULL, which RowLoader
    // turns into a null score. ORDER BY NULL leaves the grouped rows unsorted.
    sql.append(
        "SELECT examinees.*, exam_examinee_map.start_time, " + 
        "exam_examinee_map.start_timezone, " +
        "SUM(reports.score) AS score FROM examinees" +
        " INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee" +
        " INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map" +
        " LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id" +
        " WHERE exam_examinee_map.fkexam = " + exam.getExamId() +
        " GROUP BY examinees.id ORDER BY NULL");
    
    query = new DatabaseQuery(sql.toString());

    // On a failed prepare the error is shown and the table is emptied; a failing execute only
    // prints the trace. Listeners are notified either way.
    if (query.isPrepared()) {
      try {
        resultSet = query.getStatement().executeQuery();
      } catch (Exception ex) {
        ex.printStackTrace();
        resultSet = null;
      }
    } else {
      AppUtil.showError(query.getError());
      resultSet = null;
    }
    
    fireTableDataChanged();
  }

  @Override
  public final String getColumnName(int col) {
    return columnNames[col];
  }

  @Override
  public final int getRowCount() {
      if (resultSet != null) {
          try {
              // Counting by moving to the last row needs a scrollable result set. With 12 rows,
              // last() leaves getRow() at 12. The cursor is not moved back, which does no harm
              // because RowLoader seeks each row by absolute position.
              resultSet.last();
              if (mappingPanel != null)
                  mappingPanel.setListCount(resultSet.getRow());
              return resultSet.getRow();
          } catch (Exception ex) {
              ex.printStackTrace();
              return 0;
          }
      } else {
          return 0;
      }
  }

  @Override
  public final int getColumnCount() {
    return columnNames.length;
  }

  /**
   * JTable calls this per cell, and it is used only for its side effects on the selected row; it
   * always returns false, so no cell is editable. Column 999 is a hidden index that returns the
   * Examinee.
   */
  @Override
  public final boolean isCellEditable(int row, int col) {

    selectedExaminee = (Examinee) getValueAt(row, 999);
    mappingPanel.enableButtons();
    String status = getValueAt(row, 3).toString();        // connection status column
    if (!status.equals(ClientState.FINISHED.toString())) {
        mappingPanel.disableSeeResult();
    }
    Examinee lastExaminee;
    // Looks up the live session of the examinee on the selected row.
    lastExaminee = ConnectionManager.getInstance().lookupExaminee(
        ConnectionManager.getInstance().getChannelOf(selectedExaminee));
    // Disconnect, monitor, stop and start are all disabled unless a live session exists with state
    // and exam id attributes set, its exam id matches this exam, and its state is neither finished
    // nor disconnected.
    if ((lastExaminee == null) || 
        (ConnectionManager.getInstance().getChannelOf(lastExaminee) == null) || 
        (lastExaminee.getAttribute("connectionState") == null) || 
        (lastExaminee.getAttribute("connectionExamID") == null) || 
        (Long.parseLong(lastExaminee.getAttribute("connectionExamID")) != exam.getExamId()) ||
        lastExaminee.getAttribute("connectionState").equals(ClientState.FINISHED.toString()) ||
        lastExaminee.getAttribute("connectionState").equals(ClientState.DISCONNECTED.toString())
        ) {
        mappingPanel.disableDisconnect();
        mappingPanel.disableMonitor();
        mappingPanel.disableStop();
        mappingPanel.disableStart();
    } else {
        // Stop stays enabled only for a running session.
        if ((lastExaminee != null) && 
            (!lastExaminee.getAttribute("connectionState").equals(ClientState.RUNNING.toString()))) {
            mappingPanel.disableStop();
    }
    }
    // Start stays enabled only for a server-controlled exam whose examinee is READY; with no live
    // session, the branch above has already disabled it.
    if ((exam.getControlMode() != SyncMode.SERVER_CONTROLLED) ||
        ((lastExaminee != null) &&
         !ClientState.READY.toString().equals(lastExaminee.getAttribute("connectionState")))) {
        mappingPanel.disableStart();
    }
    return false;
  }
  
  public final Examinee getSelectedExaminee() {
    return selectedExaminee;
  }

  @Override
  public final Class getColumnClass(int col) {
    // The score column is reported as Number so the table treats it as numeric.
    if (col == 4) {
      return Number.class;
    }
    return super.getColumnClass(col);
  }
  

  @Override
  public final Object getValueAt(int row, int col) {
    if (resultSet != null) {
      Examinee examinee;
      try {
        // The outer get builds or reuses the row cache for this exam, and the inner get loads the
        // row through RowLoader on first access. Any failure, such as a null result set, yields an
        // empty string.
        ExamineeRow cachedRow = (ExamineeRow) ((LoadingCache) examineeCache.get(exam.getExamId())).get(row);
        switch (col) {
          case (0)   :
            return cachedRow.getExamineeCode();       //ExamineeID
          case (1)   :
            return cachedRow.getName();       //Name 

          case (2)   :
            return cachedRow.getStartTime();       //mapping start time

          // Status is chosen in this order: any stored score, then AppUtil.hasTask for this
          // examinee and exam, then the live session's state if it belongs to this exam, else
          // DISCONNECTED. Enum values and strings are mixed, so callers compare them through
          // toString.
          case (3)   :                  //status                 
            if (cachedRow.getScore() != null) {
              return ClientState.FINISHED;
            }
            if (AppUtil.hasTask(cachedRow.getExamineeId(), exam.getExamId())) {
              return ClientState.FINISHED;
            }

            
              Examinee lastExaminee = 
                  ConnectionManager.getInstance().lookupExaminee(
                      ConnectionManager.getInstance().getChannelOf(
                          cachedRow.getExaminee()));
              if (lastExaminee != null) {
                  long connectionExamID = 
                      Long.parseLong(lastExaminee.getAttribute("connectionExamID"));
                  if (connectionExamID == exam.getExamId()) {    //the examinee's connected exam is the current exam
                      return lastExaminee.getAttribute("connectionState");
                  }
              }
              return ClientState.DISCONNECTED;
          case (4)   :
            // No reports gives 0 and a negative total shows as Withheld; otherwise the float total
            // is returned, so 42.5 stays 42.5f.
            if (cachedRow.getScore() == null) {
              return 0;
            }
            if (cachedRow.getScore() < 0) {
              return "Withheld";
            } else {
              return cachedRow.getScore().floatValue();
            }
          case (999) :
              examinee = cachedRow.getExaminee();
              return examinee;
          default :
            return "";
        }
      } catch (Exception e) {
        e.printStackTrace();
        return "";
      }
    } else {
      return "";
    }
  }

  /**
   * Reads the examinee at the current cursor row, so it must run after RowLoader moves the cursor;
   * returns null on any read failure.
   */
  final Examinee readExaminee() {
      try {
          return new Examinee(
              resultSet.getLong("id"),
              resultSet.getString("examinee_code"),
              resultSet.getString("examinee_passcode"),
              resultSet.getString("firstname"),
              resultSet.getString("middlename"),
              resultSet.getString("lastname"),
              resultSet.getString("dob"),
              resultSet.getInt("gender"),
              resultSet.getLong("time_added"),
              (resultSet.getInt("is_active") > 0),
              (resultSet.getInt("image") > 0),
              resultSet.getString("phone"),
              resultSet.getString("email"));
      } catch (Exception ex) {
          ex.printStackTrace();
          return null;
      }
  }

  /**
   * Closes the result set and the query, whichever is open.
   */
  public final void closeResults() {
    
    // The result set is closed before its query. A failing close is ignored, and the field is
    // still cleared.
    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (SQLException ex) {
      }
      resultSet = null;
    }
    if (query != null) {
      query.close();
      query = null;
    }
  }
}
