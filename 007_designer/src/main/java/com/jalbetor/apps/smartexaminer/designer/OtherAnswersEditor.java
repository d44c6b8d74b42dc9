package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

/*
 * Dialog that enables user to easily modify and perform operation on the list
 * of other allowed answers for a question.
 */
public final class OtherAnswersEditor implements ActionListener {
    // Managed dialog
    PartitionDialog dialog;

    // Working editor data
    MainAnswer questionData;

    // Answer table model
    JTable table;
    private OtherAnswersTableModel tableModel;

    // Action buttons
    private JButton addButton;
    private JButton deleteButton;

    // Column component
    JTextField editField;

    /*
     * Creates a new dialog controlled by this instance. The dialog enables to add,
     * edit and delete entries from the given question.
     */
    public OtherAnswersEditor(MainAnswer questionData) {
        // Assigns instance variables
        this.questionData = questionData;
        this.dialog = new PartitionDialog(AppState.frame, "Modify Other Allowed Answers",
                true, 450, 350);
        this.dialog.setPartitions(2);
        this.dialog.setResizable(false);

        // Creates table view
        this.editField = new JTextField();
        // editField is created first because the text cell editor and EditNewEntryTask both use
        // it.
        this.tableModel = new OtherAnswersTableModel(this);
        this.table = new JTable(this.tableModel);

        // Sets renderers for the table
        this.table.setDefaultRenderer(Object.class, new TextCellRenderer());
        // Mark values (column 2 in the model) get a choice renderer and a combo box editor.
        this.table.setDefaultRenderer(AnswerMark.class, new ComboCellRenderer(
                AnswerMark.values()));

        // Sets editor (controller) for the given table
        this.table.setDefaultEditor(Object.class, new DefaultCellEditor(this.editField));
        this.table.setDefaultEditor(AnswerMark.class, new ComboCellEditor(new JComboBox(
                AnswerMark.values())));

        // Sets various behavioral attributes of the given table
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);

        // Sizes the serial number column
        TableColumn column;
        column = this.table.getColumnModel().getColumn(0);
        column.setPreferredWidth(35);
        // The serial number column is kept narrow, at most 40px.
        column.setMaxWidth(40);

        // Gets table holder panel
        JPanel holder = this.dialog.getFirstPanel();
        
        // Gets button holder panel
        JPanel buttonPanel = this.dialog.getSecondPanel();

        // Adds table to viewer scroll pane
        holder.setLayout(new BorderLayout());
        holder.add(new JScrollPane(this.table));

        // Adds buttons to the button holder
        this.addButton = new JButton("Add Entry");
        this.deleteButton = new JButton("Delete Entry");
        this.addButton.addActionListener(this);
        this.deleteButton.addActionListener(this);
        // Delete stays disabled until the model records a row through isCellEditable.
        this.deleteButton.setEnabled(false);
        buttonPanel.add(this.addButton);
        buttonPanel.add(this.deleteButton);

        // Disables default close operation
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Closing goes through DialogCloseListener so an open cell edit is committed before
        // dispose.
        this.dialog.addWindowListener(new DialogCloseListener(this));
    }

    /*
     * Returns the working question data instance of this class.
     */
    public final MainAnswer getQuestionData() {
        return this.questionData;
    }

    /*
     * Shows this resource for modifying allowed entries.
     */
    public final void showDialog() {
        this.dialog.showCentered();
    }

    /*
     * Activates permission to delete entry.
     */
    public final void enableDelete() {
        deleteButton.setEnabled(true);
    }

    /*
     * Disables delete entry permission.
     */
    public final void disableDelete() {
        deleteButton.setEnabled(false);
    }

    /*
     * Corresponds to button clicks.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.addButton) {
            // Add button clicked
            this.questionData.addOtherAnswer(new AnswerEntry("",
                    AnswerMark.FULL));

            // Refresh and update display
            this.tableModel.refreshRows();
            // The new entry has empty text and Mark.FULL.
            ProjectController.markProjectEdited();

            // Edit new row
            SwingUtilities.invokeLater(new EditNewEntryTask(this));
        } else if (e.getSource() == this.deleteButton) {
            // Delete button clicked
            if (this.table.isEditing()) {
                // Cancelling rather than stopping discards the open edit, so its value is not
                // written into the row about to be removed.
                this.table.getCellEditor().cancelCellEditing();
            }
            this.questionData.removeOtherAnswer(this.tableModel.getSelectedRow());
            // refreshRows() disables delete again until another row is recorded.
            this.tableModel.refreshRows();
        }
    }
}
