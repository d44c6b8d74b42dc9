/*
 * Builds and runs the modal dialog for a question's other allowed answers: a three-column table
 * backed by AnswerTableModel, plus New Entry, Build Advanced Entry, Delete Entry and Delete All
 * buttons. The dialog object itself listens to all four buttons and dispatches on the event source
 * in actionPerformed. The table model and helper classes reach back into its package-visible
 * fields and call enableDelete and disableDelete to keep the delete button in step with the cell
 * last touched. Build Advanced Entry opens a nested builder dialog whose Test, Save and Cancel
 * buttons have their own listeners.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

public final class EntryDialog implements ActionListener {

    PartitionDialog dialog;
    MainAnswer entries;
    JTable table;
    AnswerTableModel model;
    private JButton buildAdvancedButton;
    private JButton newEntryButton;
    private JButton deleteButton;
    private JButton deleteAllButton;
    /**
     * Shared text field behind the answer column's editor; EditCellTask focuses it after New
     * Entry.
     */
    JTextField editorField;

    public EntryDialog(MainAnswer entries) {
        this.entries = entries;
        this.dialog = new PartitionDialog(AppState.frame, "Modify Other Allowed Answers", true, 750, 400);
        this.dialog.setPartitions(2);
        this.dialog.setMinimumSize(new Dimension(650, 350));
        this.editorField = new JTextField();
        this.model = new AnswerTableModel(this);
        this.table = new JTable(this.model);
        // Renderers and editors are chosen by column class: the AnswerMark and AnswerType columns
        // get combo boxes, and every other column gets the plain text field.
        this.table.setDefaultRenderer(Object.class, new AlignedTableCellRenderer());
        this.table.setDefaultRenderer(AnswerMark.class, new ComboCellRenderer(AnswerMark.values()));
        this.table.setDefaultRenderer(AnswerType.class, new ComboCellRenderer(AnswerType.values()));
        this.table.setDefaultEditor(Object.class, new DefaultCellEditor(this.editorField));
        this.table.setDefaultEditor(AnswerMark.class, new ComboCellEditor(new JComboBox(AnswerMark.values())));
        this.table.setDefaultEditor(AnswerType.class, new ComboCellEditor(new JComboBox(AnswerType.values())));
        // Only one row can be selected at a time.
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        TableColumn serialColumn;
        (serialColumn = this.table.getColumnModel().getColumn(0)).setPreferredWidth(35);
        serialColumn.setMaxWidth(40);
        TableColumn markColumn;
        (markColumn = this.table.getColumnModel().getColumn(2)).setPreferredWidth(130);
        markColumn.setMaxWidth(150);
        // The type column is sized only when the model reports a fourth column; AnswerTableModel
        // as shown reports three.
        if (this.table.getColumnCount() > 3) {
            TableColumn typeColumn;
            (typeColumn = this.table.getColumnModel().getColumn(3)).setPreferredWidth(110);
            typeColumn.setMaxWidth(140);
        }

        JPanel contentPanel = this.dialog.getFirstPanel();
        JPanel buttonPanel = this.dialog.getSecondPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(new JScrollPane(this.table));
        this.newEntryButton = new JButton("New Entry");
        this.buildAdvancedButton = new JButton("Build Advanced Entry");
        this.deleteButton = new JButton("Delete Entry");
        this.deleteAllButton = new JButton("Delete All");
        this.buildAdvancedButton.addActionListener(this);
        this.newEntryButton.addActionListener(this);
        this.deleteButton.addActionListener(this);
        this.deleteAllButton.addActionListener(this);
        // Delete starts disabled because isCellEditable turns it on and each model refresh turns
        // it off again.
        this.deleteButton.setEnabled(false);
        buttonPanel.add(this.buildAdvancedButton);
        buttonPanel.add(this.newEntryButton);
        buttonPanel.add(this.deleteButton);
        buttonPanel.add(this.deleteAllButton);
        // DialogCloseAdapter commits any open edit and then disposes the
        // dialog.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogCloseAdapter(this));
    }

    public final MainAnswer getEntries() {
        return this.entries;
    }

    public final void showDialog() {
        this.dialog.showCentered();
    }

    public final void enableDelete() {
        this.deleteButton.setEnabled(true);
    }

    public final void disableDelete() {
        this.deleteButton.setEnabled(false);
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.newEntryButton) {
            // A new row starts as a blank answer with full mark. Editing it is deferred with
            // invokeLater, so it begins after this click has been handled.
            this.entries.addOtherAnswer(new AnswerEntry("", AnswerMark.FULL));
            this.model.refresh();
            ProjectController.markProjectEdited();
            SwingUtilities.invokeLater(new EditCellTask(this));
        } else if (event.getSource() == this.deleteButton) {
            // An open edit is cancelled first, so a pending edit is not written after the rows
            // have shifted.
            if (this.table.isEditing()) {
                this.table.getCellEditor().cancelCellEditing();
            }

            // Removes the table's highlighted row, or the row last passed to isCellEditable when none is.
            this.entries.removeOtherAnswer(this.model.getSelectedRow());
            this.model.refresh();
        } else if (event.getSource() == this.deleteAllButton) {
            if (this.table.isEditing()) {
                this.table.getCellEditor().cancelCellEditing();
            }

            if (this.entries.getOtherAnswerCount() > 0) {
                // No, Cancel or closing the prompt keeps the entries. When there
                // are no entries, there is no prompt.
                if (JOptionPane.showConfirmDialog(this.dialog, "Do you really want to remove all entries?") != JOptionPane.YES_OPTION) {
                    return;
                }

                this.entries.clearOtherAnswers();
            }

            // The refresh also runs when there was nothing to remove, so the delete button is
            // turned off either way.
            this.model.refresh();
        } else if (event.getSource() == this.buildAdvancedButton) {
            // The builder is a modal child of the entry dialog. Its upper panel holds the pattern
            // label, the pattern area and the test row, and its lower panel holds the status label
            // and the Save and Cancel buttons.
            PartitionDialog builder;
            (builder = new PartitionDialog(this.dialog, "Build Advanced Matching Entry", true, 550, 300)).setPartitions(2);
            builder.setMinimumSize(new Dimension(450, 250));
            JPanel contentPanel = builder.getFirstPanel();
            JPanel buttonPanel = builder.getSecondPanel();
            JTextArea patternArea = new JTextArea();
            patternArea.setLineWrap(true);
            patternArea.setWrapStyleWord(true);
            patternArea.setMargin(new Insets(3, 3, 3, 3));
            JTextField testField = new JTextField();
            JButton testButton = new JButton("Test");
            contentPanel.setLayout(new BorderLayout(0, 0));
            FlowLayout labelLayout;
            (labelLayout = new FlowLayout(FlowLayout.LEFT)).setVgap(0);
            labelLayout.setHgap(0);
            JPanel labelPanel;
            (labelPanel = new JPanel(labelLayout)).add(new JLabel("Insert Answer Pattern:"));
            JPanel testPanel;
            (testPanel = new JPanel(new BorderLayout(5, 5))).setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
            testPanel.add(new JLabel("Test an Answer: "), "West");
            testPanel.add(testField);
            testPanel.add(testButton, "East");
            contentPanel.add(labelPanel, "North");
            contentPanel.add(new JScrollPane(patternArea));
            contentPanel.add(testPanel, "South");
            buttonPanel.setLayout(new BorderLayout(10, 0));
            JPanel actionPanel;
            (actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT))).setOpaque(false);
            JLabel statusLabel = AppState.boldLabel(new JLabel());
            JButton saveButton = new JButton("Save Entry");
            JButton cancelButton = new JButton("Cancel");
            // The listeners get the builder so they can anchor their messages to it or close it;
            // Test writes its result into the status label.
            testButton.addActionListener(new TestPatternListener(this, statusLabel, patternArea, testField, builder));
            saveButton.addActionListener(new SaveEntryListener(this, patternArea, builder));
            cancelButton.addActionListener(new CancelListener(this, builder));
            actionPanel.add(cancelButton);
            actionPanel.add(saveButton);
            buttonPanel.add(actionPanel);
            buttonPanel.add(statusLabel, "West");
            builder.showCentered();
        }

    }
}
