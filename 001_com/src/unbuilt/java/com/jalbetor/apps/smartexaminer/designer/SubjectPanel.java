/*
 * Integration sub-form of the exam editor. A merge check box switches a single card slot between
 * two views: a grid of three text fields for one shared subject when merged, and a table of
 * per-paper subjects when not. setExam stores the exam and calls refreshView, which picks the card
 * and reloads the fields and table from the exam's integration data. The editor's
 * saveSubjectFields reads the fields back, and changes to the box and fields are registered with
 * ToolbarActions.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/*
 * Handles the paper subjects' data
 */
final class SubjectPanel extends JPanel {
    /**
     * Package-visible because the editor and MergeCheckListener read these controls directly.
     */
    JCheckBox mergeCheckBox;

    JTextField subjectNameField;
    JTextField subjectClassField;
    JTextField evaluationTitleField;

    JTable paperTable;
    private SubjectTableModel tableModel;

    private JPanel cardPanel;
    private JPanel subjectGridPanel;
    private JPanel paperTablePanel;

    /**
     * Null until setExam; refreshView dereferences it, so it needs an exam first.
     */
    Exam exam;

    final ExamEditor form;

    public SubjectPanel(final ExamEditor examEditor) {
        super(new BorderLayout(5, 5));
        this.form = examEditor;

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        this.cardPanel = new JPanel(new BorderLayout());
        this.subjectGridPanel = new JPanel(new GridBagLayout());
        this.paperTablePanel = new JPanel(new BorderLayout());

        this.mergeCheckBox = new JCheckBox("Merge Paper Scores");
        this.mergeCheckBox.setFocusable(false);

        this.subjectNameField = new JTextField();
        this.subjectClassField = new JTextField();
        this.evaluationTitleField = new JTextField();

        int row = 0;

        Designer.addToGrid(new JLabel("Subject Name: "), row, 0, 1, 1, 0, 0,
                this.subjectGridPanel);
        Designer.addToGrid(this.subjectNameField, row, 1, 1, 1, 1, 0,
                this.subjectGridPanel);

        ++row;

        Designer.addToGrid(new JLabel("Subject Class: "), row, 0, 1, 1, 0, 0,
                this.subjectGridPanel);
        Designer.addToGrid(this.subjectClassField, row, 1, 1, 1, 1, 0,
                this.subjectGridPanel);

        ++row;

        Designer.addToGrid(new JLabel("Evaluation Title: "), row, 0, 1, 1, 0, 0,
                this.subjectGridPanel);
        Designer.addToGrid(this.evaluationTitleField, row, 1, 1, 1, 1, 0,
                this.subjectGridPanel);

        ++row;

        // Filler
        Designer.addToGrid(new JLabel(""), row, 0, 2, 1, 1, 1, this.subjectGridPanel);

        // Paper Table
        this.tableModel = new SubjectTableModel(examEditor, (byte) 0);
        this.paperTable = new JTable(this.tableModel);
        this.paperTable.setDefaultRenderer(Object.class, new CellRenderer());
        this.paperTable.setDefaultEditor(Object.class, new DefaultCellEditor(
                new JTextField()));
        // Rows are as tall as a text field, so the text field editor fits inside a row.
        this.paperTable.setRowHeight(new JTextField().getPreferredSize().height);

        this.paperTablePanel.add(new JScrollPane(this.paperTable));

        // Layout
        final JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPanel.add(this.mergeCheckBox);

        add(topPanel, BorderLayout.NORTH);
        // The grid is only the initial card; refreshView replaces it according to the exam's
        // merged flag.
        this.cardPanel.add(this.subjectGridPanel);

        add(this.cardPanel);

        ToolbarActions.addChangeListener(this.mergeCheckBox);
        ToolbarActions.addChangeListener(this.subjectNameField);
        ToolbarActions.addChangeListener(this.subjectClassField);
        ToolbarActions.addChangeListener(this.evaluationTitleField);

        this.mergeCheckBox.addActionListener(new MergeCheckListener(this, examEditor));
    }

    public final void setExam(final Exam data) {
        this.exam = data;

        refreshView();
    }

    /**
     * The order matters: sync the box, swap the card, re-lay out the slot, reload the fields, then
     * reset the table model. Without revalidate and repaint after removeAll and add, the swapped
     * card would not appear.
     */
    final void refreshView() {
        // setSelected does not fire an ActionEvent, so MergeCheckListener is not triggered again
        // from here.
        this.mergeCheckBox.setSelected(this.exam.getIntegration().isMerged());

        this.cardPanel.removeAll();

        if (this.exam.getIntegration().isMerged())
            this.cardPanel.add(this.subjectGridPanel);
        else
            this.cardPanel.add(this.paperTablePanel);

        this.cardPanel.revalidate();
        this.cardPanel.repaint();

        this.subjectNameField.setText(this.exam.getIntegration()
                .getSubjectInfo().getSubjectName());
        this.subjectClassField.setText(this.exam.getIntegration()
                .getSubjectInfo().getSubjectClass());
        this.evaluationTitleField.setText(this.exam.getIntegration()
                .getSubjectInfo().getEvaluationTitle());

        this.tableModel.setExam(this.exam);

        this.revalidate();
        this.repaint();
    }
}
