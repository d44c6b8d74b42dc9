/*
 * Table model that lists the takers of one network exam for the reporting screen. setExam loads
 * the rows from NetworkExamRepository and clear empties them. The model also calls back into its
 * NetworkExamReporting owner: each row-count query pushes the current count to it, and each
 * editability query records that row as selected and enables the owner's button. Cells are never
 * editable.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.repository.NetworkExamRepository;

import java.util.LinkedList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class NetworkExamTakersModel extends AbstractTableModel {

    private LinkedList<NetworkExamTaker> takers;
    private String header[] = new String[]{"Fullname", "Username", "Questions", "Score", "Answered"};
    private NetworkExamReporting reporting;
    /**
     * Holds the row last passed to isCellEditable. It starts at 0 and is not reset by setExam or
     * clear.
     */
    private int selectedIndex;
    private final NetworkExamRepository networkExamRepository = new NetworkExamRepository();

    public NetworkExamTakersModel(NetworkExamReporting reporting) {
        takers = new LinkedList<>();
        this.reporting = reporting;
    }

    public void setExam(NetworkExam exam) {
        // The list is cleared before the query, so a failed query leaves an empty table and an
        // error dialog instead of the previous exam's takers.
        takers.clear();
        try {
            takers.addAll(networkExamRepository.findExamTakers(exam));
        } catch (Exception ex) {
            Util.showDatabaseConnectionError();
        }
        // Listeners are notified through invokeLater, so the table refreshes on the event thread.
        SwingUtilities.invokeLater(() -> {
            fireTableDataChanged();
        });
    }

    public void clear() {
        takers.clear();
        reporting.disableButton();
        SwingUtilities.invokeLater(() -> {
            fireTableDataChanged();
        });
    }

    @Override
    public int getColumnCount() {
        return header.length;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        selectedIndex = rowIndex;
        reporting.enableButton();
        return false;
    }

    public NetworkExamTaker getSelectedTaker() {
        return takers.get(selectedIndex);
    }

    @Override
    public String getColumnName(int column) {
        return header[column];
    }

    @Override
    public int getRowCount() {
        // Every call to getRowCount also reports the size to the owner, which keeps its count
        // display in step with the table.
        reporting.updateOnlistCount(takers.size());
        return takers.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        NetworkExamTaker tk = takers.get(row);
        switch (col) {
            case 0:
                return tk.getName().toUpperCase();
            case 1:
                return tk.getUsername().toLowerCase();
            case 2:
                return tk.getTotalQuestions();
            case 3:
                return tk.getTotalScore();
            case 4:
                return tk.getTotalAnswered();
            // Column 999 is not one of the five headers. Callers use it to get the whole taker
            // object for a row through getValueAt.
            case 999:
                return tk;
            default:
                return null;
        }
    }

}
