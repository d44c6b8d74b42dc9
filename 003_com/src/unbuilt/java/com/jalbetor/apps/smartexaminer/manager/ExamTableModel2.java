/*
 * Lists, as a read-only Swing table, the exams mapped to one examinee with each mapping's start
 * time, a recorded or live status and the summed score. setExaminee closes the previous result set
 * and query, runs one grouped query and keeps its result set open. getRowCount and getValueAt then
 * move that cursor to each requested row rather than copying the rows. isCellEditable serves as
 * the row-selection hook: it stores the selected exam, sets the callback panel's buttons from the
 * row's status and the examinee's connection, and returns false so no cell is ever edited.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the exams mapped to an examinee, with start time, connection
 * status and score.
 */
public final class ExamTableModel2 
extends AbstractTableModel {

  /**
   * Examinee whose exams are listed. getValueAt reads its id for the submission check and uses it
   * to find the live connection, so it must belong to the open result set.
   */
  private Examinee examinee;
  
  private String[] columnNames = {
      "Exam Code",
      "Exam Title",
      "Mapped Start Time",
      "Connection Status",
      "Score"
  };
  
  private ExamineeManagerPanel callbacks;
  /**
   * Open cursor over the current query's rows, or null when no examinee is set or the query
   * failed. Every reader checks for null and then answers zero rows or "".
   */
  private ResultSet resultSet;
  private Exam selectedExam;
  
  /**
   * Database query object
   */
  private DatabaseQuery query;
  
  public ExamTableModel2(
      ExamineeManagerPanel callbacks, 
      Examinee examinee
      ) {
    this.callbacks = callbacks;
    // Loads the first examinee at once, so callbacks must already be assigned, because setExaminee
    // disables its exam buttons.
    setExaminee(examinee);
  }
  
  public final void setExaminee(Examinee examinee) {
    this.examinee = examinee;
    // The previous selection no longer exists, so the exam buttons go off until isCellEditable
    // runs for a newly picked row.
    callbacks.disableExamButtons();
    
    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (final SQLException e) {
        e.printStackTrace();
      }
    }
    // The query is closed after its result set and then cleared, so a null examinee leaves no open
    // statement behind.
    if (query != null) {
      query.close();
      query = null;
    }
    
    // With no examinee, a change event over a null result set empties the table.
    if (examinee == null) {
      resultSet = null;
      fireTableDataChanged();
      return;
    }
    
    // LEFT JOIN keeps exams listed even when no report has been submitted yet
    query = new DatabaseQuery(
        "SELECT exams.*, "
        + "exam_examinee_map.start_time AS d_start_time, "
        + "exam_examinee_map.start_timezone AS d_start_timezone, "
        + "SUM(reports.score) AS score "
        + "FROM "
        + "exams "
        + "INNER JOIN exam_examinee_map "
        + "ON exams.id = exam_examinee_map.fkexam "
        + "INNER JOIN paper_examinee_map "
        + "ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map "
        + "LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id "
        + "WHERE "
        + "exam_examinee_map.fkexaminee = " + examinee.getId2()
        + (Permissions.isAdmin() ? 
            "" : (" AND (exams.fkapp_users = " + Permissions.userId 
                + " OR " + Permissions.userId 
                + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))"))
        + " GROUP BY exams.id");
    // The statement above returns one row per exam through GROUP BY, with score as the sum of that
    // exam's reports or NULL when there are none. For non-admins it keeps only the exams the user
    // owns or is listed for in exam_app_users_map. A statement that cannot be prepared shows its
    // error and leaves the table empty.
    if (query.isValid()) {
      try {
        resultSet = query.getStatement().executeQuery();
      } catch (final Exception e1) {
        // An execution failure is only logged, and the table shows no rows.
        e1.printStackTrace();
        resultSet = null;
      }
    } else {
      AppContext.showError(query.getError());
      resultSet = null;
    }
    
    fireTableDataChanged();
  }
  
  @Override
  public final String getColumnName(int column) {
    return columnNames[column];
  }
  
  @Override
  public final int getRowCount() {
    if (resultSet != null) {
      try {
        if (resultSet.isClosed()) {
          return 0;
        }
        
        // Moving to the last row makes getRow the row count, e.g. three exams give 3. The count is
        // also pushed to the callback panel on every call. last() and absolute() need a scrollable
        // result set; any failure here yields 0 rows.
        resultSet.last();
        callbacks.setExamCount(resultSet.getRow());
        return resultSet.getRow();
      } catch (Exception e) {
        e.printStackTrace();
        return 0;
      }
    }
    return 0;
  }
  
  @Override
  public final int getColumnCount() {
    return columnNames.length;
  }
  
  @Override
  public final boolean isCellEditable(int row, int col) {
    // Column 999 is a hidden column that builds an Exam from the row. All exam buttons are enabled
    // first, and the checks below switch off only those the row does not allow.
    selectedExam = (Exam)getValueAt(row, 999);
    callbacks.enableExamButtons();
   
    String status = getValueAt(row, 3).toString();
    
    // Starting is only offered for server controlled exams that are not
    // disconnected, finished or running
    if (selectedExam.getControlMode() != ExamControlMode.SERVER_CONTROLLED
        || status.equals(ExamStatus.DISCONNECTED.toString())
        || status.equals(ExamStatus.FINISHED.toString())
        || status.equals(ExamStatus.RUNNING.toString())) {
      callbacks.disableStartButton();
    }
    
    // Results can be viewed only for a finished exam.
    if (!status.equals(ExamStatus.FINISHED.toString())) {
      callbacks.disableSeeResult();
    }
    
    // Monitoring stays enabled only when all of these hold: the registry maps this examinee to a
    // channel, that channel maps back to a client, and that client still has a channel. The client
    // must also report a connection exam id equal to this row's exam and a state other than
    // finished or disconnected.
    Examinee examinee;
    
    // If we did not get a channel, or there is no client assigned to that channel,
    // or the client is not busy with this exam, disable monitoring
    if ((examinee = ConnectionRegistry.getInstance().getClientOfChannel(
        ConnectionRegistry.getInstance()
        .getChannelOfClient(this.examinee))) == null 
        
        || ConnectionRegistry.getInstance().getChannelOfClient(examinee) == null
        || 
        examinee.getCustomField("connectionState") == null
        || examinee.getCustomField("connectionExamID") == null
        || Long.parseLong(examinee.getCustomField("connectionExamID")) != selectedExam.getExamId()
        || examinee.getCustomField("connectionState").equals(
            ExamStatus.FINISHED.toString())
        || examinee.getCustomField("connectionState").equals(
            ExamStatus.DISCONNECTED.toString())) {
      callbacks.disableMonitor();
    }
    
    // Always false, because the call is used only for its selection side effects.
    return false;
  }
  
  public final Exam getSelectedExam() {
    return selectedExam;
  }
  
  @Override
  public final Class getColumnClass(int column) {
    // The score column is declared numeric so JTable uses its number renderer for it.
    if (column == 4) {
      return Number.class;
    }
    return super.getColumnClass(column);
  }

  @Override
  public final Object getValueAt(int row, int column) {
    if (resultSet != null) {
      try {
        // JDBC rows are numbered from 1, so table row 0 is cursor position 1.
        resultSet.absolute(row + 1);
        
        switch (column) {
        case 0: return resultSet.getString("code");
        case 1: return resultSet.getString("title");
        case 2: 
        {
          // A start time of 0 means no fixed start and shows "Anytime". Otherwise the formatted
          // time gets the zone name appended, as "formatted time (zone name)".
          String timeStr = resultSet.getLong("d_start_time") == 0 ? 
              "Anytime" : AppContext.formatTime(resultSet.getLong("d_start_time"),
                  resultSet.getString("d_start_timezone"));
          
          String timezone = AppContext.timezoneName(resultSet.getString("d_start_timezone"));
          
          if (resultSet.getLong("d_start_time") > 0) {
            return timeStr + " (" + timezone + ")";
          }
          return timeStr;
        }
        
        case 3:
        {
          // A recorded score means the exam is finished
          Float score = resultSet.getFloat("score");
          // A non-NULL sum means at least one report exists for this exam, which counts as
          // finished.
          if (!resultSet.wasNull()) {
            return ExamStatus.FINISHED;
          }
          
          // Otherwise, we will check on other states
          if (AppContext.isExamSubmitted(examinee.getId2(), resultSet.getLong("id"))) {
            return ExamStatus.FINISHED;
          }
          
          Examinee examinee;
          
          // The client's live state is shown only while it works on this row's exam id. A client
          // on any other exam, or no client at all, yields DISCONNECTED.
          if ((examinee = ConnectionRegistry.getInstance().getClientOfChannel(
              ConnectionRegistry.getInstance()
              .getChannelOfClient(this.examinee))) != null
              && examinee.getCustomField("connectionExamID") != null
              && Long.parseLong(examinee.getCustomField("connectionExamID"))
              == resultSet.getLong("id")) {
            return examinee.getCustomField("connectionState");
          }
          
          return ExamStatus.DISCONNECTED;
        }
        
        case 4: 
        {
          Float score = resultSet.getFloat("score");
          
          // If score is NULL
          if (resultSet.wasNull()) {
            return 0;
          } else {
            if (score < 0) {
              return "Withheld";
            } else {
              return score.floatValue();
            }
          }
        }
        
        // The Exam is built from the exam's own start_time and start_timezone columns, not from
        // the mapping's values aliased as d_start_time and d_start_timezone.
        case 999: return new Exam(resultSet.getLong("id"), resultSet.getString("code"),
            resultSet.getString("title"), resultSet.getString("version"),
            resultSet.getLong("start_time"), resultSet.getString("start_timezone"),
            resultSet.getInt("visibility") > 0, resultSet.getInt("active_status") > 0,
            resultSet.getLong("time_added"), resultSet.getLong("last_updated"),
            resultSet.getLong("file_size"), resultSet.getString("exam_paper_flow"));
        }
      } catch (Exception e) {
        // Errors are logged and shown as an empty cell, as are column numbers the switch does not
        // handle.
        e.printStackTrace();
        return "";
      }
    }
    return "";
  }
}
