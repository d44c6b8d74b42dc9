/*
 * Backs a Swing table listing the loaded profile's past exam reports, pulled from a
 * ReportRepository on construction and on each setQuery call. Rows are held as private Data
 * copies. The first column is a 1-based serial number and the rest are formatted from the stored
 * millisecond times and the scores. A selected row index, set whenever the table calls
 * isCellEditable, drives the per-report getters and the delete action. Subscribed buttons are
 * enabled once a row is selected and disabled after each reload.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.repository.ReportRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

public class PUMEReportsTableModel extends AbstractTableModel {

    /**
     * Rows in repository order, replaced wholesale by setQuery.
     */
    private LinkedList<Data> data;
    private final ReportRepository reportRepository = new ReportRepository(Util.PUMESQLitePath);
    private String[] headers = {"S/N", "Exam Date", "Start Time", "No of Questions", "Total Score"};
    /**
     * Index into data used by every per-report getter. Only isCellEditable sets it and setQuery
     * does not reset it, so the getters read whatever row it last pointed at.
     */
    private int selectedRow;
    /**
     * Buttons whose enabled state follows whether a report is currently selected.
     */
    private ArrayList<JButton> subscribers;
    
    public PUMEReportsTableModel() {
        data = new LinkedList<>();
        subscribers = new ArrayList<>();
        setQuery("SELECT * FROM profile_" + Util.loadedProfileID + "_reports");
    }

    public void setQuery(String queryString) {
        // Cleared first so rows never accumulate across reloads.
        data.clear();

        try {
            // Map PumeReportRecord rows to local Data entries.
            for (ReportRepository.PumeReportRecord row : reportRepository.getPumeReports(Util.loadedProfileID)) {
                Data data = new Data();
                data.endTime = row.endTime;
                data.startTime = row.startTime;
                data.reportID = row.id;
                data.totalScore = row.totalScore;
                data.totalQuestionCount = row.totalQuestionCount;
                data.timeUsed = row.timeUsed;
                data.timeAllowed = row.timeAllowed;
                this.data.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part-way through clears the list, so the table never shows a partial set.
            data.clear();
        }
        // A reload invalidates any earlier selection, so dependent buttons are disabled until a
        // row is picked again; fireTableDataChanged then makes the table re-read every row.
        deactivateSubscribers();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Acts as a selection hook. The row the table asks about is remembered and the buttons are
        // enabled, while returning false keeps every cell read-only.
        selectedRow = rowIndex;
        activateSubscribers();
        return false;
    }

    public void activateSubscribers() {
        for (int i = 0; i < subscribers.size(); i++) {
            subscribers.get(i).setEnabled(true);
        }
    }
    
    public void deactivateSubscribers() {
        for (int i = 0; i < subscribers.size(); i++) {
            subscribers.get(i).setEnabled(false);
        }
    }
    
    public void addSubscriber(JButton button) {
        subscribers.add(button);
    }
    
    public void deleteCurrentReport() {
        try {
            // The report id comes from the selected row. The model's rows are not touched here and
            // only change on the next setQuery.
            reportRepository.deleteCurrentReport(Util.loadedProfileID, getReportID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void deleteAllReports() {
        try {
            reportRepository.deleteAllReports(Util.loadedProfileID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSerialNumber() {
        // Column 0 is rowIndex + 1, so selected row 2 gives serial number 3.
        return (int) getValueAt(selectedRow, 0);
    }

    public int getReportID() {
        return data.get(selectedRow).reportID;
    }

    public String getExamDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.get(selectedRow).startTime);
        // Gives an abbreviated weekday and month, an unpadded day of month and a four-digit year.
        return String.format("%1$ta, %1$tb %1$te, %1$TY", calendar);
    }

    public String getStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.get(selectedRow).startTime);
        // Gives day-month-two-digit-year, then a 12-hour clock with seconds and an uppercase AM/PM
        // marker; getEndTime uses the same pattern.
        return String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar);
    }

    public String getEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.get(selectedRow).endTime);
        return String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar);
    }

    public int getTotalQuestions() {
        return data.get(selectedRow).totalQuestionCount;
    }

    public int getTotalScore() {
        return data.get(selectedRow).totalScore;
    }

    public String getTimeAllowed() {
        // Zero or a negative value means the exam was untimed. Otherwise the value is divided by
        // 1000 before formatting, so 90000 is passed on as 90.
        return data.get(selectedRow).timeAllowed <= 0 ? "Untimed (Unlimited)" : Util.getTimeRepresentation2(data.get(selectedRow).timeAllowed / 1000);
    }

    public String getTimeUsed() {
        return Util.getTimeRepresentation2(data.get(selectedRow).timeUsed / 1000);
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Data d = data.get(rowIndex);
        Calendar calendar = Calendar.getInstance();
        switch (columnIndex) {
            case 0:
                return rowIndex + 1;
            case 1:
                calendar.setTimeInMillis(d.startTime);
                return String.format("%1$ta, %1$tb %1$te, %1$TY", calendar);
            case 2:
                calendar.setTimeInMillis(d.startTime);
                return String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar);
            case 3:
                return d.totalQuestionCount;
            case 4:
                return d.totalScore;
            default:
                break;
        }
        // Reached only for a column index outside the five headers.
        return "";
    }

    /**
     * Plain copy of one PumeReportRecord; timeAllowed and timeUsed are the raw values the time
     * getters divide by 1000.
     */
    private class Data {
        private int reportID;
        private long startTime;
        private long endTime;
        private int totalScore;
        private int timeAllowed;
        private int timeUsed;
        private int totalQuestionCount;
    }
}
