/*
 * Table model for the live activity view of network exam users, with one row per value in a shared
 * map keyed by string. Rows come from a LinkedList copy of the map's values, taken at construction
 * and again on refresh, so changes to the map show only after refresh. reload(row) redraws a
 * single row after that user object changes in place. When the table asks whether a cell is
 * editable, the model records that row as selected and, if a dialog was linked through
 * setActivityLink, enables that dialog's buttons for the user.
 */
package com.jalbetor.apps.smartlearn;

import java.util.LinkedList;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class NetworkExamUserActivityModel extends AbstractTableModel {

    private Map<String, NetworkExamUser> networkExamUsersMap;
    private static final String[] headers = new String[]{"S/N", "Fullname", "Username", "Status", "Questions", "Score", "Source"};
    private int selectedIndex;
    /**
     * The row order follows the map's value iteration at the time of the last copy. The S/N column
     * is the position in this list plus one, not an ID.
     */
    private LinkedList<NetworkExamUser> networkExamUsers;
    /**
     * Stays null until setActivityLink is called; until then, selection changes enable no buttons.
     */
    private NetworkExamLoader.ActivityTableDialog atd;

    public NetworkExamUserActivityModel(Map<String, NetworkExamUser> networkExamUsersMap) {
        this.networkExamUsersMap = networkExamUsersMap;
        networkExamUsers = new LinkedList<>();
        networkExamUsers.addAll(networkExamUsersMap.values());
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
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 4:
            case 5:
                return Number.class;
            default:
                return Object.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        selectedIndex = rowIndex;
        if (atd != null) {
            atd.enableButtons(getSelectedUser());
        }
        return false;
    }

    public NetworkExamUser getSelectedUser() {
        return networkExamUsers.get(selectedIndex);
    }

    @Override
    public int getRowCount() {
        return networkExamUsers.size();
    }

    public void setActivityLink(NetworkExamLoader.ActivityTableDialog atd) {
        this.atd = atd;
    }

    @Override
    public Object getValueAt(int row, int col) {
        try {
            NetworkExamUser networkExamUser = networkExamUsers.get(row);
            switch (col) {
                case 0:
                    return row + 1;
                case 1:
                    return Util.transWords(networkExamUser.getFullname());
                case 2:
                    return networkExamUser.getUsername();
                case 3:
                    return networkExamUser.getStatus();
                case 4:
                    // A question count below 1 and a score below 0, including the -1 placeholders
                    // set before the start and result events, are shown as empty cells.
                    return networkExamUser.getTotalQuestion() < 1 ? "" : networkExamUser.getTotalQuestion();
                case 5:
                    return networkExamUser.getTotalScore() < 0 ? "" : networkExamUser.getTotalScore();
                case 6:
                    return networkExamUser.getConnectionSource();
                // Column 999 is outside the headers and gives callers the user object behind a
                // row.
                case 999:
                    return networkExamUser;
                default:
                    return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public void refresh() {
        networkExamUsers.clear();
        networkExamUsers.addAll(networkExamUsersMap.values());
        // The list is rebuilt from the map first, and then listeners are notified on the event
        // thread.
        SwingUtilities.invokeLater(this::fireTableDataChanged);
    }

    public void reload(int row) {
        // The row index is passed through unchecked, and only that single row is marked as
        // changed.
        SwingUtilities.invokeLater(() -> {
            fireTableRowsUpdated(row, row);
        });
    }

}
