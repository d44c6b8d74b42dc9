/*
 * Backs the report JTable with a live JDBC ResultSet. The constructor takes display names from the
 * owner's columns and runs the owner's query once; each cell read then moves the cursor to its row
 * and formats the value by the column's name or default. If connecting or querying fails, the
 * result set stays null and the table shows no rows. The cursor and query stay open until
 * closeResources, which ReportWindowListener calls when the window closes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.net.URL;
import java.sql.ResultSet;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

final class ReportTableModel extends AbstractTableModel {
    
    private ResultSet resultSet;
    
    private DatabaseQuery query;
    
    private String[] columnNames;
    
    private ReportViewFrame view;
    
    public ReportTableModel(ReportViewFrame view) {
        super();
        this.view = view;
        columnNames = new String[view.columns.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = view.columns[i].getDisplayName();
        }
        query = new DatabaseQuery(view.query);
        // On connect failure the error is printed and the query released; resultSet stays null.
        if (!query.isConnected()) {
            query.getError().printStackTrace();
            query.release();
            return;
        }
        try {
            resultSet = query.getStatement().executeQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.closeResources();
            return;
        }
        // Notifies any listener that the rows changed; getRowCount reads the count from the result
        // set.
        fireTableDataChanged();
    }

    @Override
    public final int getRowCount() {
        if (resultSet != null) {
            try {
                // Moving to the last row makes getRow equal the row count, so 12 rows give 12;
                // each call also updates the owner's count label.
                resultSet.last();
                view.countLabel.setText(resultSet.getRow() + " on list.");
                return resultSet.getRow();
            } catch (Exception ex) {
                ex.printStackTrace();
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
    public final String getColumnName(int column) {
        return columnNames[column];
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public final Class getColumnClass(int column) {
        if (view.columns[column].getColumnName().equals("image")) {
            return ImageIcon.class;
        }
        return super.getColumnClass(column);
    }

    @Override
    public final Object getValueAt(int row, int column) {
        try {
            // Table rows are 0-based but JDBC rows are 1-based, so row 0 is absolute(1); column +
            // 1 likewise maps to the JDBC column.
            resultSet.absolute(row + 1);
            // Column 998 is not a real table column; it returns the row examinee's avatar URL
            // instead of an image.
            if (column == 998) {
                return new URL(AppUtil.avatarUrl + "?examineeCode="
                    + resultSet.getString("examinee_code"));
            }
            if (view.columns[column].getColumnName().equals("image")) {
                URL url = new URL(AppUtil.avatarUrl + "?examineeCode="
                        + resultSet.getString("examinee_code"));
                return new ImageIcon(url);
            }
            if (view.columns[column].getColumnName().equals("gender")) {
                return AppUtil.genderLabel(resultSet.getInt("gender"));
            }
            if (view.columns[column].getColumnName().equals(
                    "exam_start_approval")) {
                if (resultSet.getInt("exam_start_approval") == 1) {
                    return "Permitted";
                }
                return "Not Permitted";
            }
            // A negative summed score is shown as Withheld.
            if (view.columns[column].getColumnName().equals("SUM(score)")
                    && resultSet.getFloat(column + 1) < 0) {
                return "Withheld";
            }
            if (view.columns[column].hasDefault()) {
                if (view.columns[column].getDefault().equals(
                        "exam_examinee_start_timepair")) {
                    // The value is an epoch number and a zone id separated by a space; a number of
                    // 0 means there is no fixed start time.
                    String[] parts = resultSet.getString(column + 1)
                            .split(" ");
                    if (Long.parseLong(parts[0]) == 0) {
                        return "Anytime";
                    }
                    String timeString = AppUtil.formatTimestamp(Long.parseLong(parts[0]),
                            parts[1]);
                    String zone = AppUtil.timezoneLabel(parts[1]);
                    return timeString + " (" + zone + ")";
                }
                if (view.columns[column].getDefault().equals("joint_score")) {
                    String value;
                    if ((value = resultSet.getString(column + 1)) == null) {
                        return "";
                    }
                    // Every -1 inside the joined score text becomes Withheld, e.g. "8, -1" gives
                    // "8, Withheld".
                    return value.replaceAll("-1", "Withheld");
                }
                String value;
                if ((value = resultSet.getString(column + 1)) == null) {
                    return "";
                }
                return value;
            }
            Object value = resultSet.getObject(column + 1);
            try {
                // Numbers print with up to two decimals, e.g. 3.14159 as 3.14 and 5.0 as 5.
                // Non-numbers fail the cast and are returned as read; null also fails and is
                // returned as null.
                DecimalFormat format = new DecimalFormat(
                        "0.##");
                return format.format(((Number) value).doubleValue());
            } catch (Exception ignore) {
            }
            return value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any error on the row or column gives an empty cell.
        return "";
    }
    
    public final void closeResources() {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (Exception ignore) {}
        }
        if (query != null) {
            query.release();
        }
        // Fields are nulled so repeated calls do nothing and later row counts are 0.
        resultSet = null;
        query = null;
    }
}
