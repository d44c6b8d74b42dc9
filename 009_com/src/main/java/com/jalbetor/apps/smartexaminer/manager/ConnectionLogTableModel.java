/*
 * Swing table model that lists connection log entries joined with examinee and exam details,
 * newest first. runQuery keeps a live ResultSet in a field, and rows are read from it on demand by
 * moving the cursor, not copied. The model also reports to the owning dialog: it disables deleting
 * on each reload, enables it when a cell is probed for editing, and pushes the row count whenever
 * asked. closeResults releases the cursor and the query.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

public final class ConnectionLogTableModel extends AbstractTableModel
{

    /**
     * Sets the eight column headers and loads every log entry straight away, so the table has rows
     * as soon as it is attached.
     */
    public ConnectionLogTableModel(ConnectionLogsDialog connectionlogwindow)
    {
        columnNames = (new String[] {
            "Examinee Code", "Examinee Name", "Exam", "Type", "Device Name", "IP", "Message", "Time"
        });
        currentRow = 0;
        owner = connectionlogwindow;
        runQuery("SELECT connection_log.*, examinees.examinee_code, examinees.firstname, examinees.lastname, exams.title FROM connection_log INNER JOIN examinees ON examinees.id = connection_log.fkexaminee INNER JOIN exams ON exams.id = connection_log.fkexam ORDER BY timestamp DESC", null);
    }

    public final void loadAll()
    {
        runQuery("SELECT connection_log.*, examinees.examinee_code, examinees.firstname, examinees.lastname, exams.title FROM connection_log INNER JOIN examinees ON examinees.id = connection_log.fkexaminee INNER JOIN exams ON exams.id = connection_log.fkexam ORDER BY timestamp DESC", null);
    }

    /**
     * Matches the text as a prefix against examinee code, first name, last name, exam title,
     * device name and IP. An empty string binds just "%" to each placeholder.
     */
    public final void search(String searchText)
    {
        runQuery("SELECT connection_log.*, examinees.examinee_code, examinees.firstname, examinees.lastname, exams.title FROM connection_log INNER JOIN examinees ON examinees.id = connection_log.fkexaminee INNER JOIN exams ON exams.id = connection_log.fkexam WHERE examinees.examinee_code LIKE ? OR examinees.firstname LIKE ? OR examinees.lastname LIKE ? OR exams.title LIKE ? OR connection_log.pc_name LIKE ? OR connection_log.ip_address LIKE ? ORDER BY timestamp DESC", searchText);
    }

    /**
     * Replaces the current results with those of sql. Deleting is disabled first because a row
     * picked from the old results no longer applies, and the previous cursor and query are closed
     * before the new one opens.
     */
    private void runQuery(String sql, String searchText)
    {
        owner.disableDeleteSelected();
        closeResults();
        query = new DatabaseQuery(sql);
        if (query.isConnected())
        {
            try
            {
                PreparedStatement preparedstatement = query.getStatement();
                // A null searchText means the query has no placeholders. Text is bound as a prefix, e.g.
                // "ab" becomes "ab%", and % or _ typed by the user still act as LIKE wildcards.
                if (searchText != null)
                {
                    // Bind the search text as a prefix to every placeholder
                    long placeholderCount = sql.chars().filter(i -> i == '?').count();
                    for (int k = 1; (long)k <= placeholderCount; k++)
                        preparedstatement.setString(k, searchText + "%");
                }
                // On success the result set stays open as the model's backing data, and the early
                // return skips the cleanup below.
                resultSet = preparedstatement.executeQuery();
                fireTableDataChanged();
                return;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        // Reached when there is no connection or the query failed: the model is emptied and the
        // table refreshed, so it shows no rows rather than stale ones.
        closeResults();
        fireTableDataChanged();
    }

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final String getColumnName(int i)
    {
        return columnNames[i];
    }

    /**
     * Cells are never editable, but JTable asks this when an edit is attempted on a cell, so the
     * call records that row for currentId and enables deleting it.
     */
    public final boolean isCellEditable(int i, int j)
    {
        owner.enableDeleteSelected();
        currentRow = i;
        return false;
    }

    /**
     * Counts rows by moving the cursor to the last row and reading its 1-based number, e.g. 12
     * rows give 12. An empty result, no result set or a failed move gives 0. Each call also pushes
     * the count to the dialog.
     */
    public final int getRowCount()
    {
        int i = 0;
        if (resultSet != null)
            try
            {
                resultSet.last();
                i = resultSet.getRow();
            }
            catch (Exception exception) { }
        owner.updateRecordCount(i);
        return i;
    }

    /**
     * Column 5, the IP column, reports JTextArea as its class, so the table uses whatever renderer
     * is set for that class. Other columns keep the default class.
     */
    public final Class getColumnClass(int i)
    {
        switch (i)
        {
        case 5: // '\005'
            return JTextArea.class;
        }
        return super.getColumnClass(i);
    }

    /**
     * Returns the id of the row last recorded by isCellEditable. The 0-based row becomes the
     * cursor's 1-based position, e.g. row 0 reads record 1. Gives -1 if there are no results or
     * the row cannot be read.
     */
    public final long currentId()
    {
        long l = -1L;
        try
        {
            resultSet.absolute(currentRow + 1);
            l = resultSet.getLong("id");
        }
        catch (Exception exception) { }
        return l;
    }

    /**
     * Moves the shared cursor to position i+1 on every call. Any failure, including having no
     * results, yields an empty string.
     */
    public final Object getValueAt(int i, int j)
    {
        Object obj = "";
        try
        {
            resultSet.absolute(i + 1);
            switch (j)
            {
            case 0: // '\0'
                obj = resultSet.getString("examinee_code");
                break;

            case 1: // '\001'
                // Joins both names and upper-cases them, e.g. Ana and Cruz give ANA CRUZ.
                obj = resultSet.getString("firstname") + " " + resultSet.getString("lastname");
                obj = ((String) (obj)).toUpperCase();
                break;

            case 2: // '\002'
                obj = resultSet.getString("title");
                break;

            case 3: // '\003'
                // Turns the stored numeric event code into its ClientEvent name.
                obj = ClientEvent.fromCode(resultSet.getInt("notif_type")).toString();
                break;

            case 4: // '\004'
                obj = resultSet.getString("pc_name");
                break;

            case 5: // '\005'
                obj = resultSet.getString("ip_address");
                break;

            case 6: // '\006'
                obj = resultSet.getString("info");
                break;

            case 7: // '\007'
                // The stored value is in milliseconds and is cut to whole seconds before
                // formatting, e.g. 5999 becomes 5.
                long l = resultSet.getLong("timestamp") / 1000L;
                obj = AppUtil.formatTimestamp(l, AppUtil.defaultTimezone);
                break;
            }
        }
        catch (Exception exception) { }
        return obj;
    }

    /**
     * Closes the cursor, then the query, and clears both fields, after which getRowCount reports 0
     * and getValueAt returns empty strings. It does nothing harmful when nothing is open.
     */
    public final void closeResults()
    {
        if (resultSet != null)
            try
            {
                resultSet.close();
            }
            catch (Exception exception) { }
        if (query != null)
            query.close();
        resultSet = null;
        query = null;
    }

    private ConnectionLogsDialog owner;
    private String columnNames[];
    /**
     * Open cursor over the current results, repositioned by every cell read.
     */
    private ResultSet resultSet;
    private DatabaseQuery query;
    /**
     * Row index last recorded by isCellEditable, starting at 0.
     */
    private int currentRow;
}
