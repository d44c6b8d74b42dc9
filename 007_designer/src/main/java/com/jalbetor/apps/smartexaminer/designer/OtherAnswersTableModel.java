package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

/*
 * Table model used to display the list of other allowed answers of a
 * question together with their marks.
 */
public final class OtherAnswersTableModel extends AbstractTableModel {
    // Column labels
    private String[] columnNames = {"S/N", "Other Answer", "Mark"};

    // Record containers
    private OtherAnswersEditor controller;

    // Selected cell
    private int selectedRow;

    /*
     * Creates a default table model for the list of other allowed answers.
     */
    public OtherAnswersTableModel(OtherAnswersEditor controller) {
        this.controller = controller;
    }

    /*
     * See parent.
     */
    @Override
    public final int getColumnCount() {
        return this.columnNames.length;
    }

    /*
     * See parent.
     */
    @Override
    public final String getColumnName(int column) {
        return this.columnNames[column];
    }

    /*
     * See parent.
     */
    @Override
    public final Class getColumnClass(int columnIndex) {
        if (columnIndex == 2) {
            return AnswerMark.class;
        } else {
            return super.getColumnClass(columnIndex);
        }
    }

    /*
     * Override parent.
     */
    @Override
    public final boolean isCellEditable(int row, int col) {
        // Side effect: every editability query records the row and enables delete. Delete
        // targets this row only when the table has no highlighted row.
        this.selectedRow = row;
        controller.enableDelete();
        if (col > 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Informs model of data update and applies all necessary
     * changes immediately on the interface. Performs no data updates.
     */
    public final void refreshRows() {
        this.fireTableDataChanged();
        // After any refresh, delete stays off until another row is queried.
        controller.disableDelete();
    }

    /*
     * Returns the table's highlighted row, or the row last queried by
     * isCellEditable when none is highlighted.
     */
    public final int getSelectedRow() {
        int row = this.controller.table.getSelectedRow();
        return (row >= 0) ? row : this.selectedRow;
    }

    /*
     * See parent.
     */
    @Override
    public final int getRowCount() {
        // Read live from the question data; the model keeps no copy of the rows.
        return this.controller.getQuestionData().getOtherAnswers().size();
    }

    /*
     * See parent.
     */
    @Override
    public final Object getValueAt(int row, int column) {
        // Gets text data
        AnswerEntry data = (AnswerEntry) this.controller.getQuestionData().getOtherAnswers().get(row);

        switch (column) {
            case 0:
                return row + 1;
            case 1:
                return data.getText();
            case 2:
                return data.getMark();
        }

        return null;
    }

    /*
     * Records and executes a change in the answer list for the given 
     * row and column.
     */
    @Override
    public final void setValueAt(Object val, int row, int col) {
        // Gets current table data
        String answer = this.getValueAt(row, 1).toString();
        // Current values are read first so the unedited column carries over into the replacement
        // Answer.
        AnswerMark mark = (AnswerMark) this.getValueAt(
                row, 2);

        boolean edited = false;

        if (col == 1) {
            // Text column
            if ((val.toString().trim().isEmpty() == false) && (val.toString().equals(this.getValueAt(row, col).toString()) == false)) {
                // Changes answer text if not blank and different
                edited = true;
                answer = val.toString();
            }
        } else if (col == 2) {
            // Mark column
            if (mark.toString().equals(val.toString()) == false) {
                mark = (AnswerMark) val;
                edited = true;
            }
        }

        // Mark project edited if data was changed
        if (edited) {
            ProjectController.markProjectEdited();
        }

        // Applies changes
        this.controller.getQuestionData().setOtherAnswer(row, new AnswerEntry(answer,
                mark));

        // Updates display
        this.refreshRows();
    }
}
