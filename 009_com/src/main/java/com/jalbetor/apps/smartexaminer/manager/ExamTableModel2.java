/*
 * Backs a Swing table listing the exams mapped to one examinee. It reads rows straight from a live
 * JDBC result set instead of copying them. setExaminee closes the previous cursor and query, runs
 * a grouped query that sums report scores per exam, and fires a data change. getRowCount and
 * getValueAt then reposition that cursor on every call. isCellEditable serves as a selection hook:
 * it records the queried exam and enables or disables the owner panel's buttons from the row's
 * status and the examinee's live connection attributes, yet it always returns false.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

public final class ExamTableModel2 extends AbstractTableModel {

    private Examinee examinee;
    /**
     * Headers for the five visible columns; getColumnCount uses this length, so the table only
     * asks for indexes 0 to 4, while 999 is an internal index used by isCellEditable.
     */
    private String[] columnNames = new String[]{"Exam Code", "Exam Title", "Mapped Start Time", "Connection Status", "Score"};
    private ExamineePanel2 owner;
    private ResultSet resultSet;
    /**
     * Replaced each time isCellEditable runs, so it holds the exam of the last row the table
     * checked for editing.
     */
    private ExamRecord selectedExam;

    /**
     * Kept so the next setExaminee call can close it before it opens a new query.
     */
    private DatabaseQuery query;

    public ExamTableModel2(ExamineePanel2 owner, Examinee examinee) {

        this.owner = owner;
        // owner must be assigned first, because setExaminee calls owner.disableExamButtons
        // straight away.
        setExaminee(examinee);

    }

    public final void setExaminee(Examinee examinee) {

        this.examinee = examinee;

        // Buttons stay disabled until a row is checked again, since any earlier selection belonged
        // to the previous examinee.
        owner.disableExamButtons();

        // The old cursor is closed before the query that produced it.
        if(resultSet != null){
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        if(query != null){
            query.close();
            query = null;
        }

        // With no examinee the table shows no rows, because getRowCount returns 0 for a null
        // result set.
        if(examinee == null) {
            resultSet = null;
            this.fireTableDataChanged();
            return;
        }

        // The inner joins keep only exams that have a paper mapping for this examinee. The left
        // join keeps exams with no reports; for those, SUM gives SQL NULL, which getValueAt reads
        // as not finished and as a score of 0. Non-admins see only exams they own or are linked to
        // through exam_app_users_map.
        query = new DatabaseQuery("SELECT exams.*, exam_examinee_map.start_time AS d_start_time, exam_examinee_map.start_timezone AS d_start_timezone, SUM(reports.score) AS score FROM exams " +
                "INNER JOIN exam_examinee_map ON exams.id = exam_examinee_map.fkexam INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map " +
                "LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE exam_examinee_map.fkexaminee = " + examinee.getExamineeId() + (CurrentUser.isAdmin() ? "" :
                " AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") + " GROUP BY exams.id");

        // On a connection failure the error is shown and the table empties instead of throwing.
        if(query.isConnected()){
            try {
                resultSet = query.getStatement().executeQuery();
            } catch (Exception ex) {
                ex.printStackTrace();
                resultSet = null;
            }
        }else{
            AppUtil.showError(query.getError());
            resultSet = null;
        }

        // Reached on success and on a failed query alike, so the view always re-reads its row
        // count.
        this.fireTableDataChanged();

    }

    public final String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public final int getRowCount() {

        // The count comes from moving the cursor to the last row and reading its number; three
        // exams leave the cursor on row 3 and return 3. The moved cursor does no harm, because
        // getValueAt always positions it absolutely.
        if(resultSet != null){
            try{
                if(resultSet.isClosed())
                    return 0;

                resultSet.last();
                // The owner is told the count as a side effect of every call.
                owner.setExamCount(resultSet.getRow());
                return resultSet.getRow();
            }catch(Exception ex){
                ex.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {

        // Index 999 is not a shown column; getValueAt turns it into an ExamRecord built from the
        // row.
        selectedExam = (ExamRecord) getValueAt(rowIndex, 999);

        owner.enableExamButtons();//All Selected exam buttons
        Examinee connectedExaminee;

        // Column 3 yields either a ClientState or the connection attribute string, so toString
        // makes both comparable.
        String examStatus = getValueAt(rowIndex, 3).toString();

        // Start stays enabled only for server-controlled exams whose status is not disconnected,
        // finished or running.
        if(selectedExam.getControlMode() != SyncMode.SERVER_CONTROLLED || examStatus.equals(ClientState.DISCONNECTED.toString()) || examStatus.equals(ClientState.FINISHED.toString()) || examStatus.equals(ClientState.RUNNING.toString()))
            owner.disableStartButton();

        // Results are offered only for finished exams.
        if(!examStatus.equals(ClientState.FINISHED.toString()))
            owner.disableSeeResultButton();

        // The live examinee on this examinee's channel counts only when its channel exists, both
        // connection attributes are set, its connected exam ID equals the selected exam, and its
        // state is neither finished nor disconnected. Monitor then stays enabled, and stop stays
        // enabled only while the state is running.
        if((connectedExaminee = ConnectionManager.getInstance().lookupExaminee(ConnectionManager.getInstance().getChannelOf(examinee))) != null && ConnectionManager.getInstance().getChannelOf(connectedExaminee) != null &&
                connectedExaminee.getAttribute("connectionState") != null && connectedExaminee.getAttribute("connectionExamID") != null &&
                Long.parseLong(connectedExaminee.getAttribute("connectionExamID")) == selectedExam.getExamId()
                &&
                !connectedExaminee.getAttribute("connectionState").equals(ClientState.FINISHED.toString()) &&
                !connectedExaminee.getAttribute("connectionState").equals(ClientState.DISCONNECTED.toString())) {

            if(connectedExaminee != null && !connectedExaminee.getAttribute("connectionState").equals(ClientState.RUNNING.toString())){
                owner.disableStopButton();
            }

        } else {
            owner.disableMonitorButton();
            owner.disableStopButton();
        }

        // connectedExaminee is set by the lookup above even when the later checks fail, so any
        // connected examinee not in READY state disables start, whichever exam it is on.
        if(connectedExaminee != null && !ClientState.READY.toString().equals(connectedExaminee.getAttribute("connectionState"))) {
            owner.disableStartButton();
        }

        // Cells are never editable; the method only updates selection and button state.
        return false;
    }

    public final ExamRecord getSelectedExam(){
        return selectedExam;
    }

    public final Class getColumnClass(int columnIndex) {

        // Column 4 is declared as Number; the other columns use the default class.
        if(columnIndex == 4)
            return Number.class;
        else
            return super.getColumnClass(columnIndex);

    }

    public final Object getValueAt(int rowIndex, int columnIndex) {

        if(resultSet != null){
            try{
                // JDBC rows count from 1, so table row 0 is cursor row 1.
                resultSet.absolute(rowIndex + 1);
                switch(columnIndex){
                    case 0:
                        return resultSet.getString("code");
                    case 1:
                        return resultSet.getString("title");
                    case 2:
                        // A mapped start time of 0 means no fixed time and shows "Anytime" with no
                        // zone; any other value shows the formatted time followed by the zone
                        // label in parentheses.
                        String dateString = resultSet.getLong("d_start_time") == 0 ? "Anytime" : AppUtil.formatTimestamp(resultSet.getLong("d_start_time"), resultSet.getString("d_start_timezone"));
                        String tzString = AppUtil.timezoneLabel(resultSet.getString("d_start_timezone"));
                        return (resultSet.getLong("d_start_time") > 0 ? dateString + " (" + tzString + ")" : dateString);
                    case 3:
                    {
                        // The score is read only to test wasNull; a non-null sum means reports
                        // exist, so the exam counts as finished.
                        resultSet.getFloat("score");
                        if(!resultSet.wasNull()){
                            return ClientState.FINISHED;
                        }

                        // If AppUtil.hasTask reports true for this examinee and exam, the status
                        // is also finished.
                        if(AppUtil.hasTask(examinee.getExamineeId(), resultSet.getLong("id"))){
                            return ClientState.FINISHED;
                        }
                        Examinee connectedExaminee;
                        long connectedExamID;
                        // Otherwise the live connection's own state is shown when it is attached
                        // to this same exam; every other case is disconnected.
                        if((connectedExaminee = ConnectionManager.getInstance().lookupExaminee(ConnectionManager.getInstance().getChannelOf(examinee))) != null && connectedExaminee.getAttribute("connectionExamID") != null && ((connectedExamID = Long.parseLong(connectedExaminee.getAttribute("connectionExamID"))) == resultSet.getLong("id"))){
                            return connectedExaminee.getAttribute("connectionState");
                        }

                        return ClientState.DISCONNECTED;
                    }
                    case 4:
                    {
                        // A null sum shows 0, a negative sum shows "Withheld", and any other sum
                        // shows as a float; reports of 4.5 and 3 show 7.5.
                        Float score = resultSet.getFloat("score");
                        if(resultSet.wasNull())
                            return 0;

                        if(score < 0)
                            return "Withheld";

                        return score.floatValue();
                    }
                    case 999:
                        // Uses the exams table's own start_time and start_timezone, not the mapped
                        // d_ values that column 2 shows.
                        return new ExamRecord(resultSet.getLong("id"), resultSet.getString("code"), resultSet.getString("title"),
                                resultSet.getString("version"), resultSet.getLong("start_time"),
                                resultSet.getString("start_timezone"), resultSet.getInt("visibility") > 0,
                                resultSet.getInt("active_status") > 0, resultSet.getLong("time_added"),
                                resultSet.getLong("last_updated"), resultSet.getLong("file_size"), resultSet.getString("exam_paper_flow"));

                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // Returned for a null result set, a failed read or an unknown column.
        return "";
    }

}
