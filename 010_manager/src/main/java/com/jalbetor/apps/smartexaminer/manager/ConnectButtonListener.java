package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Action listener for the Connect button of the server IP dialog.
 * Validates the entered IP address, shows a progress dialog, and launches a ConnectionTestTask.
 */
final class ConnectButtonListener implements ActionListener {
    /**
     * The IP address input field.
     */
    private final JTextField ipField;
    /**
     * The PartitionDialog owning the IP address dialog (used as the progress dialog parent).
     */
    private final PartitionDialog owner;

    /**
     * Creates a new ConnectButtonListener.
     *
     * @param parent  the Starter that owns this listener
     * @param ipField the text field containing the IP address to test
     * @param owner   the PartitionDialog to use as the progress dialog parent
     */
    ConnectButtonListener(final Starter parent, final JTextField ipField, final PartitionDialog owner) {
        this.ipField = ipField;
        this.owner = owner;
    }

    /**
     * Validates the IP address, shows the progress dialog, and submits a ConnectionTestTask.
     *
     * @param e the ActionEvent (ignored)
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // A field that holds only whitespace counts as empty.
        if (this.ipField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this.owner, "IP Field cannot be empty!");

            return;
        }
        if (this.ipField.getText().trim().matches(".*[^.0-9].*") || !this.ipField.getText().trim().matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
            JOptionPane.showMessageDialog(this.owner, "IP Address is invalid!");

            return;
        }
        // The progress dialog is shown before the test is submitted, so it is up while the task
        // runs.
        ExamAndExamineeActions.showProgressDialog("Attempting Connection...", "Connecting to Examhub Application Server...Please wait", this.owner);
        // The address is stored before the task is submitted.
        AppUtil.serverIp = this.ipField.getText().trim();
        // The test runs on the shared pool, not on the event dispatch thread.
        AppUtil.executor.execute(new ConnectionTestTask(this, this.ipField, this.owner));
    }
}
