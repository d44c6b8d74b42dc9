/*
 * Backs the examinee table with a scrollable ResultSet, turning each row into an Examinee on first
 * access and keeping it in an LruCache keyed by row index. loadQuery swaps in a new result set,
 * clears the cache and disables the panel's row actions. The row count is found by moving to the
 * last row and is reported to the panel's count label on every call. isCellEditable serves as the
 * selection hook: it records the clicked row's Examinee and enables the panel's actions, but it
 * never allows editing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.AbstractTableModel;

public final class ExamineeTableModel3 extends AbstractTableModel {

    /**
     * Six visible columns; getValueAt also answers the hidden index 999 with the whole Examinee.
     */
    private String[] columnNames = {
        "Examinee ID",
        "Firstname",
        "Lastname",
        "Email",
        "Phone",
        "Gender"
    };

    /**
     * Kept open between calls; replacing it closes the previous statement's connection.
     */
    private ResultSet results;
    /**
     * Set as a side effect of isCellEditable and read by the panel's actions.
     */
    private Examinee selected;
    
    /**
     * Maps a row index to the Examinee built for it, so a row is read from the result set only
     * once while it stays cached.
     */
    private LruCache cache;
    
    private ExamineePanel3 panel;
    
    /**
     * The query argument is not used; the model starts empty and the panel loads the list later.
     */
    public ExamineeTableModel3(String query, ExamineePanel3 panel) {
        this.panel = panel;
        this.cache = new LruCache(1000);
        loadQuery(null);
    }
    
    public void loadQuery(String query) {
        loadQuery(query, null);
    }
    
    public void loadQuery(String query, Object[] params) {
        // Cached rows belong to the old result set, so they are dropped first.
        cache.clear();
        panel.disableActions();
        // Closes the old result's connection before a new query opens another; errors there are
        // ignored.
        if (results != null)
            try { results.getStatement().getConnection().close(); } catch (Exception e) { }
        // A null query gives an empty table.
        if (query == null) {
            results = null;
            fireTableDataChanged();
            return;
        }
        DatabaseQuery dbQ = new DatabaseQuery(query);
        if (dbQ.isPrepared()) {
            try {
                PreparedStatement stmt = dbQ.getStatement();
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        // Parameters are bound as strings to placeholders 1 to n, in array order.
                        stmt.setString(i+1, params[i].toString());
                    }
                }
                results = stmt.executeQuery();
            } catch (Exception e) {
                // On failure the table shows no rows.
                e.printStackTrace();
                results = null;
            }
        } else {
            AppUtil.showError(dbQ.getError());
            results = null;
        }
        
        // Makes the JTable re-read its rows, which also refreshes the panel's count.
        fireTableDataChanged();
    }
    
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int c) {
        return columnNames[c];
    }

    /**
     * Counts rows by moving to the last one; with no result set or on any error the count is 0.
     */
    @Override
    public int getRowCount() {
        int rows = 0;
        if (results != null) {
            try {
                results.last();
                rows = results.getRow();
            } catch (Exception e) {}
        }
        panel.setCount(rows);
        return rows;
    }

    /**
     * JTable asks this when a cell is clicked, so it doubles as the selection hook that stores the
     * row's Examinee and enables the panel's actions.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        panel.enableActions();
        selected = (Examinee) getValueAt(row, 999);
        return false;
    }

    public Examinee getSelected() {
        return selected;
    }
    @Override
    public Object getValueAt(int r, int c) {
        try {
            // A cache hit skips the result set entirely.
            Examinee ee = (Examinee) cache.get(Integer.valueOf(r));
            if (ee == null) {
                results.absolute(r + 1); //r starts at 0, but resultsets starts from 1.
                ee = new Examinee(
                        results.getInt("id"),
                        results.getString("examinee_code"),
                        results.getString("examinee_passcode"),
                        results.getString("firstname"),
                        results.getString("middlename"),
                        results.getString("lastname"),
                        results.getString("dob"),
                        results.getInt("gender"),
                        results.getLong("time_added"),
                        results.getInt("is_active") > 0,
                        results.getInt("image") > 0,
                        results.getString("phone"),
                        results.getString("email")
                        );
                // The int row autoboxes to the same Integer key used in the lookup above.
                cache.put(r, ee);
            }
            switch (c) {
                case 0: return ee.getExamineeCode();
                case 1: return ee.getFirstName();
                case 2: return ee.getLastName();
                case 3: return ee.getEmail();
                case 4: return ee.getPhone();
                case 5: return ee.getGenderLabel();
                // Returns the whole Examinee for the panel's selection and update handling.
                case 999: return ee;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for unknown columns and after an error, such as when no result set is loaded.
        return "";
    }
    
    public LruCache getCache() {
        return cache;
    }
}
