/*
 * Lists the groups that contain a given examinee, read from a scrollable ResultSet together with
 * each group's total examinee count. Admins get a fourth column with the creator's name, while
 * non-admins see only groups they created. loadGroups replaces the result set and disables the
 * callback panel's remove button. isCellEditable serves as the selection hook, storing the row's
 * Group and turning that button on or off. The row count is found by seeking the last row and is
 * also passed to the callback.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

public final class GroupTableModel extends AbstractTableModel {

    private ResultSet resultSet;
    /**
     * The panel told the group count and when its remove button should be on or off.
     */
    private ExamineePanel2 callback;
    private Group selectedGroup;
    private Examinee examinee;
    private String[] columnNames = {
        "Group Name",
        "Group Description",
        "Examinee Count"
    };

    public GroupTableModel(ExamineePanel2 callback, Examinee examinee) {
        
        // The column set is fixed here, so column 3 is only shown to admins.
        if (CurrentUser.isAdmin()) {
            // include group creator
            columnNames = new String[] {
                "Group Name",
                "Group Description",
                "Examinee Count",
                "Group Creator"
            };
        }
        
        this.callback = callback;
        // Loads at once, which is why callback has to be assigned first: loadGroups calls it
        // straight away.
        this.loadGroups(examinee);
    }

    public void loadGroups(Examinee examinee) {
        this.examinee = examinee;
        // A reload disables removal until a row is picked again.
        callback.disableRemoveButton();
        // Closes the previous result's connection before it is replaced; errors are ignored.
        if (resultSet != null)
            try { resultSet.getStatement().getConnection().close(); } catch (Exception e) { }

        // No examinee means an empty table.
        if (examinee == null) {
            resultSet = null;
            fireTableDataChanged();
            return;
        }

        // The subquery keeps the groups that contain this examinee; the outer join and GROUP BY
        // then count every member of each group, so an examinee in one three-member group gives
        // one row with cnt 3. Non-admins are limited to groups whose creator is the current user.
        DatabaseQuery query = new DatabaseQuery("SELECT `groups`.*, CONCAT(app_users.firstname, ' ', app_users.lastname) AS fullname, app_users.username, COUNT(group_examinees.id) AS cnt "
                + "FROM `groups` INNER JOIN app_users ON app_users.id = `groups`.fkapp_users"
                + " LEFT OUTER JOIN group_examinees ON `groups`.id = group_examinees.fkgroup "
                + "WHERE group_examinees.fkgroup IN (SELECT fkgroup FROM group_examinees WHERE fkexaminee = " + examinee.getExamineeId()
                + ") "
                + (CurrentUser.isAdmin() ? "" : (" AND `groups`.fkapp_users = " + CurrentUser.id))
                + " GROUP BY (`groups`.id) ORDER BY `groups`.id");
        if (query.isPrepared()) {
            try {
                // On failure the error is shown and the table is left empty.
                resultSet = query.getStatement().executeQuery();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showError(e);
                resultSet = null;
            }
        } else {
            AppUtil.showError(query.getError());
            resultSet = null;
        }
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    /**
     * Counts by seeking the last row and passes the count to the callback on each call; errors
     * give 0.
     */
    @Override
    public int getRowCount() {
        if (resultSet != null) {
            try {
                resultSet.last();
                callback.setGroupCount(resultSet.getRow());
                return resultSet.getRow();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (resultSet != null) {
            try {
                resultSet.absolute(rowIndex + 1); // rowIndex starts from 0, resultset starts from 1
                switch (columnIndex) {
                    case 0:
                        return resultSet.getString("name");
                    case 1:
                        return resultSet.getString("description");
                    case 2:
                        return resultSet.getInt("cnt");
                    case 3:
                        // Creator name in capitals; this column exists only for admins.
                        return resultSet.getString("fullname").toUpperCase();
                    case 999:
                        // Builds a full Group from the current row, including its member count.
                        Group group = new Group(resultSet.getLong("id"),
                                resultSet.getString("name"),
                                resultSet.getString("description"),
                                resultSet.getInt("fkapp_users"),
                                resultSet.getString("fullname"),
                                resultSet.getString("username"));
                        group.setExamineeCount(resultSet.getInt("cnt"));
                        return group;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        // With no result set, or an index other than 0 to 3 or 999, an empty string is returned.
        return "";
    }

    /**
     * Never editable. Anything other than a Group, such as the empty string returned on errors,
     * clears the selection and disables removal.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Object value = getValueAt(rowIndex, 999);
        if (!(value instanceof Group)) {
            selectedGroup = null;
            callback.disableRemoveButton();
            return false;
        }
        selectedGroup = (Group) value;
        callback.enableRemoveButton();
        return false;
    }

    public Group getSelectedGroup() {
        return selectedGroup;
    }
}
