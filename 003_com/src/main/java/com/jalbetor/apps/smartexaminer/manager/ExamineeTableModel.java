/*
 * Shows the examinees mapped to one exam in a Swing table, backed by a database cursor over one
 * grouped query that joins each examinee's exam mapping, paper mappings and summed report scores.
 * setExam closes the previous cursor and query, runs a new query and fires a data change.
 * getRowCount and getValueAt move the same shared cursor on every call, so each cell read first
 * positions it on its row. The status column combines the presence of a score, AppUtil.hasTask and
 * the live ConnectionManager state. isCellEditable serves as a selection hook that records the
 * row's examinee and toggles the indicator's buttons.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

public final class ExamineeTableModel extends AbstractTableModel {
    private Exam exam;
    /**
     * The order of these names matches the case numbers in getValueAt: 0 code, 1 name, 2 start
     * time, 3 status, 4 score.
     */
    private String[] columnNames = { "Examinee ID", "Name", "Mapped Start Time", "Connection Status", "Score" };
    private LoadingIndicator indicator;
    private ResultSet resultSet;
    private Examinee selectedExaminee;
    private DatabaseQuery query;

    public ExamineeTableModel(LoadingIndicator indicator, Exam exam) {
        this.indicator = indicator;
        setExam(exam);
    }

    public void setExam(Exam exam) {
        this.exam = exam;
        // Buttons are disabled first because the reload drops the old selection, and
        // isCellEditable enables them again later.
        indicator.disableToggleButtons();
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
        if (query != null) {
            query.close();
            query = null;
        }
        if (exam == null) {
            resultSet = null;
            fireTableDataChanged();
            return;
        }
        // Grouping by examinee id makes SUM(reports.score) total all of that examinee's papers for
        // this exam. The LEFT OUTER JOIN keeps examinees who have no reports, with a NULL score
        // that columns 3 and 4 detect through wasNull. The inner join on paper_examinee_map leaves
        // out examinees with no mapped paper.
        query = new DatabaseQuery("SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, SUM(reports.score) AS score FROM examinees INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE exam_examinee_map.fkexam = " + exam.getExamId() + " GROUP BY examinees.id");
        if (query.isConnected()) {
            try {
                resultSet = query.getStatement().executeQuery();
            } catch (Exception exception) {
                exception.printStackTrace();
                resultSet = null;
            }
        } else {
            // When there is no connection, the error is shown and the table becomes empty.
            AppUtil.showError(query.getError());
            resultSet = null;
        }
        fireTableDataChanged();
    }

    @Override public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override public int getRowCount() {
        if (resultSet != null) {
            try {
                // The row count is the row number of the last row. With no rows, last() finds no
                // row and getRow() gives 0. If the cursor cannot scroll, last() throws and the
                // catch returns 0.
                resultSet.last();
                indicator.setExamineeCount(resultSet.getRow());
                return resultSet.getRow();
            } catch (Exception exception) {
                exception.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    @Override public int getColumnCount() {
        return columnNames.length;
    }

    @Override public boolean isCellEditable(int rowIndex, int columnIndex) {
        // JTable's edit check is used to react to a click on a row. Column 999 returns the
        // Examinee built from the row. The method returns false, so no cell is ever edited.
        selectedExaminee = (Examinee) getValueAt(rowIndex, 999); //column 999 yields the examinee of the row
        indicator.enableToggleButtons();
        String status;
        // Compared as strings because column 3 returns either an ClientState or the raw
        // connectionState field.
        if (!(status = getValueAt(rowIndex, 3).toString()).equals(ClientState.FINISHED.toString())) {
            // See Result stays enabled only when the row's status reads FINISHED.
            indicator.disableSeeResultButton();
        }
        Examinee connectedClient;
        if ((connectedClient = ConnectionManager.getInstance().getExaminee(ConnectionManager.getInstance().getChannelOf(readExaminee()))) == null //if no examinee is associated with the current channel, then that is a disconnected examinee
            || ConnectionManager.getInstance().getChannelOf(connectedClient) == null || connectedClient.getAttribute("connectionState") == null || connectedClient.getAttribute("connectionExamID") == null || Long.parseLong(connectedClient.getAttribute("connectionExamID")) != exam.getExamId() || connectedClient.getAttribute("connectionState").equals(ClientState.FINISHED.toString()) || connectedClient.getAttribute("connectionState").equals(ClientState.DISCONNECTED.toString()))
        {
            // Disconnect and Monitor stay enabled only for a live client on this exam whose
            // connectionState is neither FINISHED nor DISCONNECTED.
            indicator.disableDisconnectButton();
            indicator.disableMonitorButton();
        }
        return false;
    }

    public Examinee getSelectedExaminee() {
        return selectedExaminee;
    }

    @Override public Class getColumnClass(int columnIndex) {
        if (columnIndex == 4) {
            // Only the score column is declared numeric. All other columns use the superclass's
            // class.
            return Number.class;
        }
        return super.getColumnClass(columnIndex);
    }

    @Override public Object getValueAt(int rowIndex, int columnIndex) {
        if (resultSet != null) {
            try {
                // JDBC rows start at 1, so table row 0 is cursor row 1.
                resultSet.absolute(rowIndex+1);
                Examinee connectedClient = null;
                switch (columnIndex) {
                case 0 : return resultSet.getString("examinee_code");
                case 1 : return resultSet.getString("firstname") + " " + resultSet.getString("lastname");
                case 2 : {
                    // A start_time of 0 means no fixed start. It shows as "Anytime" with no
                    // timezone suffix, while other values get a " (label)" suffix.
                    String readableTime = (resultSet.getLong("start_time") == 0 ? "Anytime" : AppUtil.formatTimestamp(resultSet.getLong("start_time"), resultSet.getString("start_timezone")));
                    String stdTime = AppUtil.timezoneLabel(resultSet.getString("start_timezone"));
                    return readableTime + (resultSet.getLong("start_time") > 0 ? " (" + stdTime + ")" : "");
                }
                case 3 : { //check if offline or not
                    // The value is discarded. This call exists only so that wasNull reports
                    // whether the SUM is NULL, that is, whether the examinee has no reports.
                    resultSet.getFloat("score");
                    if (!resultSet.wasNull()) {
                        return ClientState.FINISHED; //if this examinee already has a score against this exam then there is no point in showing any active connections
                    } else {
                        // Without a score, a task recorded for this examinee and exam also counts
                        // as FINISHED. Otherwise a live client on the same exam returns its raw
                        // connectionState string.
                        if (AppUtil.hasTask(resultSet.getLong("id"), exam.getExamId())) {
                            return ClientState.FINISHED;
                        } else if ((connectedClient = ConnectionManager.getInstance().getExaminee(ConnectionManager.getInstance().getChannelOf(readExaminee()))) != null && Long.parseLong(connectedClient.getAttribute("connectionExamID")) == exam.getExamId()) {
                            return connectedClient.getAttribute("connectionState");
                        } else {
                            return ClientState.DISCONNECTED;
                        }
                    }
                }
                case 4 : {
                    Float score = resultSet.getFloat("score");
                    // A NULL sum shows as 0 and a negative sum as "Withheld". For example, -1
                    // gives "Withheld" and 7.5 gives 7.5.
                    if (resultSet.wasNull()) {
                        return 0;
                    } else if (score < 0) {
                        return "Withheld";
                    } else {
                        return score.floatValue();
                    }
                }
                // getColumnCount reports 5 columns, so only direct calls such as the one in
                // isCellEditable reach this case.
                case 999: return readExaminee();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Builds an Examinee from the row under the cursor, so the caller must position the cursor
     * first. Integer flags above 0 become true, and any read failure yields null.
     */
    private Examinee readExaminee() {
        try {
            return new Examinee(resultSet.getLong("id"),
                                resultSet.getString("examinee_code"),
                                resultSet.getString("examinee_passcode"),
                                resultSet.getString("firstname"),
                                resultSet.getString("middlename"),
                                resultSet.getString("lastname"),
                                resultSet.getString("dob"),
                                resultSet.getInt("gender"),
                                resultSet.getLong("time_added"),
                                resultSet.getInt("is_active") > 0,
                                resultSet.getInt("image") > 0,
                                resultSet.getString("phone"),
                                resultSet.getString("email"));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
