/*
 * Table model that shows a paper's sections as rows with name, flow, description and question
 * count, and drives the section buttons of QuestionSectionPanel. It reads the selection from the
 * panel's section table. isCellEditable doubles as a selection hook: it enables the buttons, then
 * narrows them in updateButtonStates. setPaper swaps the paper and switches the buttons off.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

public final class SectionTableModel extends AbstractTableModel {

    private DesignPaper paper;
    private String[] columnNames = {"Section Name", "Question Flow", "Description", "No. of Questions"};
    /**
     * Row from the last isCellEditable query, -1 after setPaper; only the delete check reads it.
     */
    private int selectedRow;
    private QuestionSectionPanel panel;

    public SectionTableModel(DesignPaper paper, QuestionSectionPanel panel) {
        this.panel = panel;
        setPaper(null);
    }


    public final void setPaper(DesignPaper paper) {
        this.paper = paper;
        selectedRow = -1;
        fireTableDataChanged();
        panel.getTablePanel();
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final int getRowCount() {
        // No paper means zero rows.
        return (paper != null) ? paper.getSectionArray().length : 0;
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public final Class<?> getColumnClass(int columnIndex) {
        // Column 3 reports Number, which gives it the panel's right-aligned renderer.
        if (columnIndex == 3) {
            return Number.class;
        }
        return super.getColumnClass(columnIndex);
    }

    /**
     * JTable asks this when a cell edit is attempted. The answer is always false, but the call
     * records the row and refreshes the buttons.
     */
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        selectedRow = rowIndex;
        panel.getTableModel();
        updateButtonStates();
        return false;
    }

    public final void updateButtonStates() {

        // modify move up button state
        if (getSelectedRow()==0) {
            panel.disableSectionMoveUp();
        }
        else if (paper.getSectionArray().length>1) {
            panel.enableSectionMoveUp();
        }
        // modify move down button state
        if (getSelectedRow()==paper.getSectionArray().length-1) {
            panel.disableSectionMoveDown();
        }
        else if (paper.getSectionArray().length>1) {
            panel.enableSectionMoveDown();
        }

        //modify delete button state
        if (selectedRow<0) {
            return;
        }
        if (paper.isDefaultSection(paper.getSectionArray()[selectedRow])) {
            panel.disableDeleteSectionButton();
        }
    }

    public final void selectRow(int row) {
        panel.getSectionTable().setRowSelectionInterval(row, row);
    }

    public final int getSelectedRow(){
        return panel.getSectionTable().getSelectedRow();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        if (columnIndex == 0) {
            return paper.getSectionArray()[rowIndex];
        }
        if (columnIndex == 1) {
            return paper.getSectionArray()[rowIndex].getQuestionFlow();
        }
        if (columnIndex == 2) {
            return paper.getSectionArray()[rowIndex].getDescription();
        }
        if (columnIndex == 3) {
            return paper.getSectionArray()[rowIndex].getQuestions().length;
        }
        return null;
    }
}
