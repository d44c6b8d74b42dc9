package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the {@link javax.swing.JTable} used to render the question list of a
 * {@link com.jalbetor.apps.smartexaminer.designer.DesignPaper}.
 */
public final class QuestionTableModel extends AbstractTableModel
{
    /**
     * {@link com.jalbetor.apps.smartexaminer.designer.DesignPaper} currently rendered in the table.
     */
    private DesignPaper paper;
    /**
     * Names of the columns of this {@link com.jalbetor.apps.smartexaminer.designer.QuestionTableModel}
     */
    private String[] columnNames = {"Item", "Question Type", "Section"};
    /**
     * {@link com.jalbetor.apps.smartexaminer.designer.QuestionSectionPanel} that uses this model.
     */
    private QuestionSectionPanel view;

    /**
     * Constructs a new {@link com.jalbetor.apps.smartexaminer.designer.QuestionTableModel}.
     *
     * @param paper {@link com.jalbetor.apps.smartexaminer.designer.DesignPaper} to render, or null
     * @param view {@link com.jalbetor.apps.smartexaminer.designer.QuestionSectionPanel} that uses this model
     */
    public QuestionTableModel(DesignPaper paper, QuestionSectionPanel view)
    {
        this.view = view;
        // view is set first because setPaper calls view.showContentHint.
        setPaper(paper);
    }

    /**
     * Sets the {@link com.jalbetor.apps.smartexaminer.designer.DesignPaper} to be rendered by the
     * {@link javax.swing.JTable}.
     *
     * @param paper {@link com.jalbetor.apps.smartexaminer.designer.DesignPaper} to render
     */
    public final void setPaper(DesignPaper paper)
    {
        this.paper = paper;
        // The table is refreshed before the hint, so the hint sees the new row count.
        fireTableDataChanged();

        view.resetControls();
    }

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final int getRowCount()
    {
        // No paper means no rows, so getValueAt is not called with a null paper.
        if(paper != null) return paper.getQuestionArray().length;
        else return 0;
    }

    public final String getColumnName(int col)
    {
        return columnNames[col];
    }

    public final boolean isCellEditable(int row, int col)
    {
        // Let the panel react to the clicked row and refresh the move buttons
        view.enableControls();
        // JTable asks this on edit attempts such as clicks, so it doubles as a click hook; the
        // false result keeps every cell read-only. It is asked before the table selects the clicked
        // row, so the buttons follow that row. With 3 questions and row 0 clicked, move-up is
        // disabled and move-down enabled. With one question both are disabled. A button whose
        // condition is not met keeps its previous state.
        updateMoveButtons(row);

        // The table itself is never editable
        return false;
    }

    /**
     * Updates the enabled state of the question move
     * {@link javax.swing.JButton}s in {@link com.jalbetor.apps.smartexaminer.designer.QuestionSectionPanel}.
     */
    public final void updateMoveButtons()
    {
        updateMoveButtons(getSelectedRowIndex());
    }

    private void updateMoveButtons(int row)
    {
        // First Question
        if(row == 0) view.disableMoveUp();
        else if(paper.getQuestionArray().length > 1) view.enableMoveUp();
        
        // Last Question
        if(row == paper.getQuestionArray().length - 1) view.disableMoveDown();
        else if(paper.getQuestionArray().length > 1) view.enableMoveDown();
    }

    /**
     * Sets the selected row manually. This is needed so that the table will
     * always reflect what is updated by Question manipulators.
     *
     * @param row the row to select
     */
    public final void selectRow(int row)
    {
        // row must lie within the table, or JTable throws IllegalArgumentException.
        view.getTable().setRowSelectionInterval(row, row);
    }

    /**
     * Returns the index of the selected row.
     *
     * @return index of the selected row
     */
    public final int getSelectedRowIndex()
    {
        // -1 when no row is selected.
        return view.getTable().getSelectedRow();
    }

    public final Object getValueAt(int row, int col)
    {
        // Name column
        if(col == 0)
        {
            // Each call builds a new array from the list. Row order is list order, and the cell
            // renders the question's toString.
            return paper.getQuestionArray()[row];
        }
        // Question Type column
        else if(col == 1)
        {
            return paper.getQuestionArray()[row].getTypeName();
        }
        // Section column
        else if(col == 2)
        {
            // The Section currently holding the question.
            return paper.getQuestionArray()[row].getOwner();
        }

        return null;
    }
}
