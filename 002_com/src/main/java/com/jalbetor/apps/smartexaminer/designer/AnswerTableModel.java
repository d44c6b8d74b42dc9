/*
 * Table model that shows and edits the other allowed answers of the owning EntryDialog's
 * MainAnswer. It reads rows straight from that list on each call, so the table follows the list.
 * An edit rebuilds the row's AnswerEntry. refresh redraws the table and disables the dialog's
 * delete button, which isCellEditable enables again.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

public final class AnswerTableModel extends AbstractTableModel {

    private String[] columnNames = new String[]{"S/N", "Other Answer", "Mark"};
    private EntryDialog owner;
    private int selectedRow;

    public AnswerTableModel(EntryDialog owner) {
        this.owner = owner;
    }

    public final int getColumnCount() {
        return this.columnNames.length;
    }

    public final String getColumnName(int column) {
        return this.columnNames[column];
    }

    public final Class getColumnClass(int column) {
        // Giving column 2 the AnswerMark class makes the table use the combo renderer and editor
        // that the dialog registers for that class.
        if (column == 2) {
            return AnswerMark.class;
        } else {
            return column == 3 ? AnswerType.class : super.getColumnClass(column);
        }
    }

    // Also remembers the row last asked about, which the delete button acts on when no row is highlighted
    public final boolean isCellEditable(int row, int column) {
        this.selectedRow = row;
        this.owner.enableDelete();
        // Column 0, the serial number, is read-only.
        return column > 0;
    }

    public final void refresh() {
        this.fireTableDataChanged();
        this.owner.disableDelete();
    }

    public final int getSelectedRow() {
        int row = this.owner.table.getSelectedRow();
        // Falls back to the row last queried by isCellEditable when the table has no highlighted
        // row (-1).
        return (row >= 0) ? row : this.selectedRow;
    }

    public final int getRowCount() {
        return this.owner.getEntries().getOtherAnswers().size();
    }

    public final Object getValueAt(int row, int column) {
        AnswerEntry entry = (AnswerEntry) this.owner.getEntries().getOtherAnswers().get(row);
        switch (column) {
            case 0:
                // Serial numbers are 1-based row positions, not stored values.
                return Integer.valueOf(row + 1);
            case 1:
                return entry.getText();
            case 2:
                return entry.getMark();
            case 3:
                return entry.getAnswerType();
            default:
                return null;
        }
    }

    public final void setValueAt(Object value, int row, int column) {
        boolean changed = false;
        // All three current values are read first, so the entry can be rebuilt with only the
        // edited column changed. Blank text, or text equal to the current text, keeps the old
        // answer.
        String answer = this.getValueAt(row, 1).toString();
        AnswerMark mark = (AnswerMark) this.getValueAt(row, 2);
        AnswerType type = (AnswerType) this.getValueAt(row, 3);
        if (column == 1) {
            if (!value.toString().trim().isEmpty() && !value.toString().equals(this.getValueAt(row, column).toString())) {
                answer = value.toString();
                changed = true;
            }
        } else if (column == 2) {
            if (!mark.toString().equals(value.toString())) {
                mark = (AnswerMark) value;
                changed = true;
            }
        } else if (column == 3 && !type.toString().equals(value.toString())) {
            type = (AnswerType) value;
            changed = true;
        }

        if (changed) {
            ProjectController.markProjectEdited();
        }

        // The entry is replaced even when nothing changed; only a real change marks the project as
        // edited.
        this.owner.getEntries().setOtherAnswer(row, new AnswerEntry(answer, mark, type));
        this.refresh();
    }
}
