/*
 * Lets the user browse and act on application user accounts. A filterable table lists rows of
 * app_users other than the 'admin' username and the current user's own id, with buttons to reset a
 * password, change the account type, delete an account or produce a PDF report. The table model
 * owns the result set and records the selected row's id and type. Each button handler reads that
 * id, runs its SQL through DatabaseQuery, then refreshes the model or shows the error. Typing in
 * the search field reloads the model through UserSearchKeyListener.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * A Panel that comprises of functions for managing user accounts.
 */
public final class UserManagementPanel
        extends JPanel
        implements ActionListener
{

    /**
     * The parent dialog is kept as the owner of every confirmation, error and child dialog this
     * panel opens.
     */
    public UserManagementPanel(PartitionDialog parentDialog)
    {
        BorderLayout layout = new BorderLayout();
        layout.setVgap(10);

        this.parentDialog = parentDialog;
        setLayout(layout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        searchPanel = new JPanel(new BorderLayout());
        searchField = new JTextField();
        // Each key release may reload the table with a new filter.
        searchField.addKeyListener(new UserSearchKeyListener(this));
        searchPanel.add(AppUtil.wrapInPanel(new JLabel("Filter/Search: ")), BorderLayout.WEST);
        searchPanel.add(searchField);
        deleteButton = new JButton("Delete Account");
        changeTypeButton = new JButton("Change Account Type");
        resetPasswordButton = new JButton("Reset Password");
        reportButton = new JButton("Generate Report");
        countLabel = new JLabel("     0 on list.");
        // The model's constructor runs loadUsers at once, which disables the three account
        // buttons, and counting rows writes to countLabel, so all of these must already exist;
        // creating the model earlier would fail with a null reference.
        tableModel = new UserTableModel(this, baseQuery);
        userTable = new JTable(tableModel);
        userTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        // Single selection matches the model, which remembers only one selected id and type.
        userTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tablePanel = new JPanel(new BorderLayout());
        this.tablePanel.add(AppUtil.wrapInPanel(new JScrollPane(this.userTable)));
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        deleteButton.addActionListener(this);
        changeTypeButton.addActionListener(this);
        resetPasswordButton.addActionListener(this);
        reportButton.addActionListener(this);
        buttonPanel.add(resetPasswordButton);
        buttonPanel.add(changeTypeButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(reportButton);
        buttonPanel.add(countLabel);
        add(searchPanel, BorderLayout.NORTH);
        add(tablePanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Buttons are told apart by identity; every action below works on the row the model last
        // recorded as selected.
        if (e.getSource() == deleteButton) {
            int action;

            // Ask for confirmation
            action = JOptionPane.showConfirmDialog(parentDialog,
                    "You are about to delete a user account.\nDo you really want to delete the selected account?",
                    "Delete Account", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Only Yes proceeds; No, Cancel or closing the prompt leaves the account untouched.
            if (action == JOptionPane.YES_OPTION) {
                // The model sets this id when JTable asks whether a cell of the clicked row is
                // editable; the button stays disabled after each load until that happens.
                int userId = tableModel.getSelectedId();
                DatabaseQuery query;

                // Rows in exam_app_users_map are deleted before the app_users row, on the same
                // connection. A failure in either is reported to the user.
                query = new DatabaseQuery("DELETE FROM exam_app_users_map WHERE fkapp_users = " + userId);
                // When no connection could be made, the query's error is shown and nothing is
                // deleted.
                if (query.isConnected()) {
                    try {
                        query.getStatement().executeUpdate();
                        // The app_users row is deleted only after its mapping rows, and if the
                        // first update throws, this line is never reached.
                        query.getConnection().prepareStatement("DELETE FROM app_users WHERE id = " + userId).executeUpdate();
                        JOptionPane.showMessageDialog(parentDialog, "Process Completed Successfully!");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(parentDialog, "The account could not be deleted.",
                                "Delete Account", JOptionPane.ERROR_MESSAGE);
                    }
                    // Whether or not the deletes worked, the query is closed and the table
                    // reloaded with the current filter, so a removed account drops off the list.
                    query.close();
                    tableModel.refresh();
                } else {
                    AppUtil.showError(query.getError());
                    query.close();
                }
            }
        } else if (e.getSource() == changeTypeButton) {
            // Held as JDialog, so each PartitionDialog-specific call below casts it back.
            final JDialog dialog;
            JComboBox typeCombo;
            JButton saveButton;

            // The combo offers every AccountType value.
            typeCombo = new JComboBox(AccountType.values());
            typeCombo.setPreferredSize(new Dimension(300, (int) typeCombo.getPreferredSize().getHeight()));
            // Preselects the type the model decoded for the selected row: 9 in account_type reads
            // as ADMIN, anything else as REGULAR.
            typeCombo.setSelectedItem(tableModel.getSelectedType());
            // A modal dialog, so showDialog blocks until it is closed.
            dialog = new PartitionDialog(parentDialog, "Change Account Type", true, 350, 130);
            ((PartitionDialog) dialog).setPartitions(2);
            ((PartitionDialog) dialog).getFirstPanel().add(typeCombo);
            // Save hands the combo and this dialog to AccountTypeSaveListener, which stores 9 for
            // ADMIN and 1 for any other type.
            saveButton = new JButton("Save");
            ((PartitionDialog) dialog).getSecondPanel().add(saveButton);

            // Add Listeners
            saveButton.addActionListener(new AccountTypeSaveListener(this, typeCombo, (PartitionDialog) dialog));

            // Show the Dialog
            dialog.setResizable(false);
            ((PartitionDialog) dialog).showDialog();
        } else if (e.getSource() == resetPasswordButton) {
            int action;

            // Ask for confirmation
            action = JOptionPane.showConfirmDialog(parentDialog,
                    "Do you really want to reset the password of the selected account?", "Reset Account Password",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // As with delete, only Yes changes the password.
            if (action == JOptionPane.YES_OPTION) {
                int userId = tableModel.getSelectedId();
                // Eight random characters, lowercased; this plain value is what the user is told.
                String newPassword = AppUtil.randomString(8).toLowerCase(); // Get
                // a
                // new
                // password
                DatabaseQuery query;

                query = new DatabaseQuery("UPDATE app_users SET password = ? WHERE id = " + userId);
                if (query.isConnected()) {
                    try {
                        // Only the SHA-256 hex digest, a 64-character string, is stored, so the
                        // plain password cannot be read back from the database after this dialog.
                        query.getStatement().setString(1, DigestUtils.sha256Hex(newPassword));
                        query.getStatement().executeUpdate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // On failure the query is closed and the method returns early, so no new
                        // password is shown for an update that did not happen.
                        query.close();
                        JOptionPane.showMessageDialog(parentDialog, "The password could not be reset.",
                                "Reset Account Password", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    query.close();

                    JTextArea confirmation;

                    // A read-only, transparent text area looks like a plain message but lets the
                    // user select and copy the password.
                    confirmation = new JTextArea("Process Completed Successfully!\n\nThe New Password is "
                            + newPassword);
                    confirmation.setEditable(false);
                    confirmation.setOpaque(false);
                    confirmation.setMargin(new Insets(5, 5, 5, 5));
                    JOptionPane.showMessageDialog(parentDialog, confirmation);
                } else {
                    // No connection means the password was not changed.
                    AppUtil.showError(query.getError());
                    query.close();
                }
            }
        } else if (e.getSource() == reportButton) {
            // The report is built from the table model as a PDF, so it reflects the rows under the
            // current filter.
            ExamAndExamineeActions.generateReport(parentDialog, tableModel, "A Report showing all Application users",
                    ExportFormat.PDF, null);
        }
    }

    /**
     * Closes the table model's underlying result set and query.
     */
    public final void reload()
    {
        // Close the underlying ResultSet
        tableModel.closeResultSet();
    }

    /** The parent dialog. */
    JDialog parentDialog;

    /**
     * The Button that enables the user to delete an
     * <b><i>Application User</i></b> account from the database.
     */
    JButton deleteButton;

    /**
     * The Button that enables the user to change Type of an
     * <b><i>Application User</i></b> account in the database.
     */
    JButton changeTypeButton;

    /**
     * The Button that enables the user to reset an <b><i>Application User</i></b>
     * 's password.
     */
    JButton resetPasswordButton;

    /**
     * The TextField that enables the user to input text that will help filter out
     * the displayed records by name.
     */
    JTextField searchField;

    /** The count label. */
    JLabel countLabel;

    /**
     * The query text.
     */
    static final String baseQuery = "SELECT * FROM app_users WHERE username != 'admin' AND id != "
            + CurrentUser.id;

    /** The user table. */
    private JTable userTable;

    /** The table model. */
    UserTableModel tableModel;

    /** The report button. */
    private JButton reportButton;

    /** The search panel. */
    private JPanel searchPanel;

    /** The table panel. */
    private JPanel tablePanel;

    /** The button panel. */
    private JPanel buttonPanel;

}
