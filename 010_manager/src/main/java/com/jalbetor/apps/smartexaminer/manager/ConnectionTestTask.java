package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runnable that tests database connectivity to the server IP and saves it to the configuration table.
 *
 * Submitted by ConnectButtonListener after IP validation. After the connection test, posts
 * either HideConnectDialogTask or ServerNotFoundTask to the EDT.
 */
final class ConnectionTestTask implements Runnable {
    /**
     * The PartitionDialog owning the IP address dialog.
     */
    private final PartitionDialog owner;
    /**
     * The text field containing the IP address to test.
     */
    private final JTextField ipField;

    /**
     * Creates a new ConnectionTestTask.
     *
     * @param parent  the ConnectButtonListener that owns this task
     * @param ipField the text field containing the IP address to test
     * @param owner   the PartitionDialog to use as the parent for notification dialogs
     */
    ConnectionTestTask(final ConnectButtonListener parent, final JTextField ipField, final PartitionDialog owner) {
        this.ipField = ipField;
        this.owner = owner;
    }

    /**
     * Tests the database connection; if successful, saves the IP and notifies the EDT.
     */
    @Override
    public final void run() {
        // This runs on a pool thread. All UI feedback is posted back through invokeLater.
        DatabaseQuery query;

        // "SHOW TABLES" serves only as a connectivity probe, and its rows are not read. It runs on
        // the server's own "mysql" database, which exists before the manager deploys its own.
        if ((query = new DatabaseQuery("SHOW TABLES", "mysql", AppUtil.serverIp)).isConnected()) {
            // The query is closed and the change is announced in both branches.
            query.close();
            ExamAndExamineeActions.hideProgress();
            // This only updates an existing 'webserver_ip' row. If that row is missing, nothing is
            // written.
            DatabaseStatement statement = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = 'webserver_ip'");

            try {
                // The value is trimmed the same way it was when validated.
                statement.getStatement().setString(1, this.ipField.getText().trim());
                statement.getStatement().executeUpdate();
            } catch (final Exception ex) {
                // A failed update is told; the dialog still closes below, as the server was reached.
                ex.printStackTrace();
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "The server address could not be saved.",
                        "Error", JOptionPane.ERROR_MESSAGE));
            }
            // The statement is closed whether or not the update succeeded.
            statement.close();
            SwingUtilities.invokeLater(new HideConnectDialogTask(this.owner));
        } else {
            query.close();
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(new ServerNotFoundTask(this.owner, this.ipField));
        }
    }
}
