package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;

/*
 * Table model listing answers with a selection column, the answer text
 * and its mark.
 */
final class AnswerTableModel extends AbstractTableModel {
    // Column labels
    private String[] columnNames = {"S/N", "", "Answer", "Mark"};

    // Data being modelled
    private ArrayList rows; // The rows which displays the answers
    /**
     * Holds boxed row indexes checked in column 1. This is separate from the JTable's own
     * selection.
     */
    ArrayList selectedRows = new ArrayList(); // Rows selected for removal from rows

    // Working editor
    private QuestionEditorPanel editor;

    /*
     * Creates a table model for the given editor instance.
     */
    public AnswerTableModel(QuestionEditorPanel editor) {
        super();
        this.editor = editor;
    }

    /*
     * Inverts the current selection. All previously selected rows will 
     * be deselected while the opposite applies for all other rows.
     */
    public final void invertSelection() {
        // With 4 rows and {1, 3} selected, the result is {0, 2}. rows must already be set.
        ArrayList inv = new ArrayList();
        for (int i = 0; i < this.rows.size(); i++) {
            if (this.selectedRows.contains(i) == false) {
                inv.add(i);
            }
        }
        this.selectedRows = inv;

        // Updates display
        refresh();
    }

    /*
     * Sets the rows that this table model will display. All pre-selected rows
     * are deselected immediately.
     */
    public final void setRows(ArrayList rows) {
        this.rows = rows;
        // Old indexes referred to the previous list, so they are dropped.
        this.selectedRows.clear();
        refresh();
    }

    /*
     * See parent.
     */
    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    /*
     * See parent.
     */
    @Override
    public final String getColumnName(int col) {
        return columnNames[col];
    }

    /*
     * Override parent.
     */
    @Override
    public final boolean isCellEditable(int row, int col) {
        // Column 0 (serial number) is the only read-only column.
        if (col > 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * See parent.
     */
    @Override
    public final Class getColumnClass(int c) {
        if (c == 1) {
            return Boolean.class;
        } else if (c == 3) {
            // Column 3 reports JComboBox.class, so the table looks up the renderer and editor
            // registered for that class.
            return JComboBox.class;
        } else {
            return super.getColumnClass(c);
        }
    }

    /*
     * Informs model of data update and applies all necessary
     * changes immediately on the interface. Performs no data updates.
     */
    public final void refresh() {
        this.fireTableDataChanged();
        this.updateButtons();
    }

    /*
     * Enables the delete button only while rows are selected; the row
     * action button is always disabled.
     */
    private void updateButtons() {
        if (this.selectedRows.isEmpty()) {
            editor.deleteButton.setEnabled(false);
        } else {
            editor.deleteButton.setEnabled(true);
        }

        // The row action button is disabled on every refresh and every edit.
        editor.rowActionButton.setEnabled(false);
    }

    /*
     * Selects all rows containing data.
     */
    public final void selectAllRows() {
        this.selectedRows.clear();
        for (int i = 0; i < this.rows.size(); i++) {
            this.selectedRows.add(i);
        }

        // Updates display
        refresh();
    }

    /*
     * Clears all selection from the table model.
     */
    public final void clearSelection() {
        this.selectedRows.clear();
        refresh();
    }

    /*
     * Deletes the rows contained in selectedRows immediately starting from 
     * the latest end.
     */
    public final void deleteSelectedRows() {
        // Sorts the selected rows
        Collections.sort(this.selectedRows);
        // Sorting then reversing removes the highest index first, so earlier removals never shift
        // pending lower ones. {1, 3} removes 3, then 1.
        Collections.reverse(this.selectedRows);

        while (this.selectedRows.size() > 0) {
            // intValue() selects List.remove(int), removing by position. Each entry removes one
            // row, so an index must not appear twice.
            this.rows.remove(((Integer) this.selectedRows.remove(0)).intValue());
        }

        // Updates display
        refresh();
    }

    /*
     * See parent.
     */
    @Override
    public final int getRowCount() {
        // Before setRows() the table shows no rows.
        if (rows == null) {
            return 0;
        } else {
            return rows.size();
        }
    }

    /*
     * See parent.
     */
    @Override
    public final Object getValueAt(int row, int column) {
        // Gets text data
        Answer data = (Answer) this.rows.get(row);

        switch (column) {
            case 0:
                // Serial numbers are 1-based.
                return row + 1;
            case 1:
                // The checkbox state is derived from selectedRows rather than stored in the
                // Answer.
                return this.selectedRows.contains(row);
            case 2:
                return data.getText();
            case 3:
                return data.getMark();
        }

        return null;
    }

    /*
     * Records and executes a change in the answer list for the given 
     * row and column.
     */
    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            // Boolean column (delete column)
            if (((Boolean) aValue) == true) {
                // Add row number
                this.selectedRows.add(rowIndex);
            } else {
                // Remove row number
                this.selectedRows.remove(Integer.valueOf(rowIndex));
            }
        } else if (columnIndex == 2) {
            // Update answer text
            if (((Answer) this.rows.get(rowIndex)).getText().equals(aValue.toString()) == false) {
                ((Answer) this.rows.get(rowIndex)).setText(aValue.toString());
                // Project edited
                ProjectManager.markProjectEdited();
            }
        } else if (columnIndex == 3) {
            // Update mark
            if (((Mark) ((Answer) this.rows.get(rowIndex)).getMark()).toString().equals(aValue.toString()) == false) {
                ((Answer) this.rows.get(rowIndex)).setMark((Mark) aValue);
                // Project edited
                ProjectManager.markProjectEdited();
            }
        }

        // Updates all buttons
        this.updateButtons();
    }
}
