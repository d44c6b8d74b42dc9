/*
 * Presents the questions of one DesignPaper as a read-only three-column table (the question, its
 * type name and its owner section), and drives the move-up and move-down controls of a
 * QuestionSectionPanel. Each cell lookup reads paper.getQuestionArray() afresh, so the rows follow
 * the paper's list order. isCellEditable serves as a selection hook: it records the row and
 * updates the controls there, but always refuses the edit.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

public final class PaperQuestionsTableModel extends AbstractTableModel {
    private DesignPaper paper;
    private String[] columnNames = { "Item", "Question Type", "Section" };
    private int currentRow;
    private QuestionSectionPanel controller;

    public PaperQuestionsTableModel(DesignPaper paper, QuestionSectionPanel controller) {
        super();
        this.controller = controller;
        // setPaper calls controller.resetControls, so the controller is assigned first.
        setPaper(paper);
    }

    public void setPaper(DesignPaper paper) {
        this.paper = paper;
        // -1 means no row is current.
        this.currentRow = -1;
        fireTableDataChanged();
        controller.resetControls();
    }

    @Override
    public int getColumnCount() { return columnNames.length; }

    @Override
    public int getRowCount() {
        if (paper != null) return paper.getQuestionArray().length;
        else return 0;
    }

    @Override
    public String getColumnName(int columnIndex) { return columnNames[columnIndex]; }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        this.currentRow = rowIndex;
        controller.enableControls();
        updateControls(rowIndex);
        return false;
    }

    // Enables or disables moving the selected question up and down
    public void updateControls() {
        updateControls(getSelectedRow());
    }

    /**
     * Row 0 disables move-up and the last row disables move-down, so with one question both are
     * disabled. With no selection (-1) and several questions, both are enabled. Requires a
     * non-null paper.
     */
    private void updateControls(int row) {
        if (row == 0) {
            controller.disableMoveUp();
        } else if (paper.getQuestionArray().length > 1) {
            controller.enableMoveUp();
        }
        if (row == paper.getQuestionArray().length-1) {
            controller.disableMoveDown();
        } else {
            if (paper.getQuestionArray().length > 1) controller.enableMoveDown();
        }
    }

    public void selectRow(int rowIndex) {
        controller.getTable().setRowSelectionInterval(rowIndex, rowIndex);
    }

    public int getSelectedRow() { return controller.getTable().getSelectedRow(); }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return paper.getQuestionArray()[rowIndex];
        else if (columnIndex == 1) return paper.getQuestionArray()[rowIndex].getTypeName();
        else if (columnIndex == 2) return paper.getQuestionArray()[rowIndex].getOwner();
        else return null;
    }
}
