/*
 * Lists each paper of an exam with its subject name, subject class and evaluation title, taken
 * from the exam's integration paper subjects. setExam swaps the exam and fires a full data change,
 * and with no exam the table has zero rows. Every get or set copies the collection into a list, so
 * row i is the i-th entry in iteration order; rows stay aligned only while that order is stable.
 * An edit is trimmed, stored on the PaperSubject, marks the document dirty and refreshes the cell.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import javax.swing.table.AbstractTableModel;

final class SubjectTableModel extends AbstractTableModel {

    /**
     * The order of these names matches the column cases in getValueAt and setValueAt.
     */
    private String[] columnNames = {"Paper", "Subject Name",
            "Subject Class", "Evaluation Title"};
    private Exam exam;

    private SubjectTableModel(ExamEditor editor) {
    }

    public final void setExam(final Exam exam) {
        this.exam = exam;

        fireTableDataChanged();
    }

    @Override
    public final int getRowCount() {
        if (this.exam == null)
            return 0;

        return this.exam.getIntegration().getPaperSubjects().size();
    }

    @Override
    public final int getColumnCount() {
        return this.columnNames.length;
    }

    @Override
    public final String getColumnName(final int column) {
        return this.columnNames[column];
    }

    @Override
    public final Object getValueAt(final int row, final int col) {
        if (this.exam == null)
            return "";

        final List<Entry<Paper, PaperSubject>> paperSubjects = new ArrayList<Entry<Paper, PaperSubject>>(
                this.exam.getIntegration().getPaperSubjects());

        // row must be less than the collection's size, or the list lookup throws.
        final Entry<Paper, PaperSubject> paperEntry = paperSubjects.get(row);

        switch (col) {
            // Paper
            case 0:
                return paperEntry.getKey().toString();

            // Subject Name
            case 1:
                return paperEntry.getValue().getSubjectName();

            // Subject Class
            case 2:
                return paperEntry.getValue().getSubjectClass();

            // Evaluation Title
            case 3:
                return paperEntry.getValue().getEvaluationTitle();
        }

        return "";
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        // Column 0, the paper, is read-only; only the three subject columns can be edited.
        if (column > 0)
            return true;

        return false;
    }

    @Override
    public final void setValueAt(final Object value, final int row,
                                 final int col) {
        if (this.exam == null)
            return;

        final List<Entry<Paper, PaperSubject>> paperSubjects = new ArrayList<Entry<Paper, PaperSubject>>(
                this.exam.getIntegration().getPaperSubjects());

        final Entry<Paper, PaperSubject> paperEntry = paperSubjects.get(row);

        switch (col) {
            // Subject Name
            case 1:
                // value.toString() requires a non-null value.
                paperEntry.getValue().setSubjectName(
                        value.toString().trim());
                break;

            // Subject Class
            case 2:
                paperEntry.getValue().setSubjectClass(
                        value.toString().trim());
                break;

            // Evaluation Title
            case 3:
                paperEntry.getValue().setEvaluationTitle(
                        value.toString().trim());
                break;
        }

        ToolbarActions.markDirty();

        fireTableCellUpdated(row, col);
    }

    /**
     * The byte argument only distinguishes this constructor from the private one, to which it
     * delegates.
     */
    SubjectTableModel(ExamEditor editor, byte marker) {
        this(editor);
    }

}
