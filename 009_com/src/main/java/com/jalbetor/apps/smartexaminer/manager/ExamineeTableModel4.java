/*
 * A Swing table model that lists the examinees of one group, read straight from an open scrollable
 * JDBC result set rather than copied rows. loadGroup switches groups: it closes the previous
 * result's connection, turns off the owner's selection buttons, runs the membership query and
 * fires a data-changed event. The row count and each cell value move the cursor on every call.
 * Touching a cell stores that row's examinee and turns the owner's selection buttons back on, and
 * the owner reads it back through getSelectedExaminee.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

public final class ExamineeTableModel4 extends AbstractTableModel {

    /**
     * Header texts, in the same order as column indexes 0 to 4 in getValueAt.
     */
    private             String[]         columnNames    = {"Examinee ID", "Fullname", "Phone", "Email", "Gender"};
    /**
     * The open result for the current group. It is null when no group is loaded or the query
     * failed, and every reader treats null as an empty table.
     */
    private             ResultSet        resultSet;
    private             Group  group;
    private             Examinee         selectedExaminee;
    private GroupManagerPanel owner;

    public ExamineeTableModel4(GroupManagerPanel groupManagerPanel, Group group) {
        this.owner = groupManagerPanel;
        loadGroup(group);
    }

    public final void loadGroup(Group group) {
        this.group = group;
        if (this.resultSet != null) {
            try {
                // Each query has its own connection; closing it also closes the statement and
                // the result set.
                this.resultSet.getStatement().getConnection().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs before the null check, so clearing or reloading the table always leaves the
        // remove and details buttons off until a row is touched again.
        this.owner.disableSelectionActions();
        // A null group gives an empty table and runs no query.
        if (group == null) {
            this.resultSet = null;
            fireTableDataChanged();
            return;
        }
        DatabaseQuery query = new DatabaseQuery("SELECT * FROM examinees WHERE examinees.id IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = " + group.getId() + ")");
        if (query.prepare()) {
            try {
                this.resultSet = query.getStatement().executeQuery();
            } catch (Exception e) {
                e.printStackTrace();
                this.resultSet = null;
            }
        } else {
            this.resultSet = null;
            AppUtil.showError(query.getError());
        }
        // This fires on success and on failure alike, so the view redraws with whatever rows are
        // now available, possibly none.
        fireTableDataChanged();
    }

    @Override
    public final String getColumnName(int column) {
        return this.columnNames[column];
    }

    @Override
    public final int getRowCount() {
        if (this.resultSet == null) {
            return 0;
        }
        try {
            // The row count comes from jumping to the last row and reading its 1-based number,
            // which needs a scrollable result. For example, 12 members leave the cursor on row 12
            // and return 12, while an empty result has no current row and gives 0.
            this.resultSet.last();
            return this.resultSet.getRow();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final int getColumnCount() {
        return this.columnNames.length;
    }

    // Used as a selection hook: remembers the examinee of the touched row; cells are never editable
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // Column 999 selects the whole-examinee case in getValueAt.
        this.selectedExaminee = (Examinee) getValueAt(rowIndex, 999);
        this.owner.enableSelectionActions();
        return false;
    }

    public final Examinee getSelectedExaminee() {
        return this.selectedExaminee;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        if (this.resultSet == null) {
            return "";
        }
        try {
            // Table rows start at 0 and JDBC rows at 1, so table row 0 reads result row 1.
            this.resultSet.absolute(rowIndex + 1);
            switch (columnIndex) {
                case 0:
                    return this.resultSet.getString("examinee_code");
                case 1:
                    // A blank middle name is dropped together with its space. First "A", middle "
                    // ", last "C" gives "A C", while middle "B" gives "A B C".
                    return this.resultSet.getString("firstname") + " " + (this.resultSet.getString("middlename").trim().isEmpty() ? "" : this.resultSet.getString("middlename") + " ") + this.resultSet.getString("lastname");
                case 2:
                    return this.resultSet.getString("phone");
                case 3:
                    return this.resultSet.getString("email");
                case 4:
                    // Gender is stored as a number and turned into display text by AppUtil.
                    return AppUtil.genderLabel(this.resultSet.getInt("gender"));
                case 999:
                    // Pseudo-column returning the whole examinee of the row
                    return new Examinee(this.resultSet.getInt("id"), this.resultSet.getString("examinee_code"), this.resultSet.getString("examinee_passcode"), this.resultSet.getString("firstname"), this.resultSet.getString("middlename"), this.resultSet.getString("lastname"), this.resultSet.getString("dob"), this.resultSet.getInt("gender"), this.resultSet.getLong("time_added"), this.resultSet.getInt("is_active") > 0, this.resultSet.getInt("image") > 0, this.resultSet.getString("phone"), this.resultSet.getString("email"));
                default:
                    return "";
            }
        } catch (Exception e) {
            // A read error shows as an empty cell instead of stopping the table from painting.
            e.printStackTrace();
            return "";
        }
    }
}
