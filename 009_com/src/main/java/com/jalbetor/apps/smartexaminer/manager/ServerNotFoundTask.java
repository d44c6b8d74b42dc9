/*
 * Shows a message box over the dialog saying no application server was found at the address in the
 * IP field. The address is read and trimmed when the task runs. ServerConnectionTask posts this
 * task when the probe connection fails.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class ServerNotFoundTask implements Runnable {

    private PartitionDialog dialog;
    private JTextField ipField;

    ServerNotFoundTask(PartitionDialog dialog, JTextField ipField) {
        this.dialog = dialog;
        this.ipField = ipField;
    }

    @Override
    public final void run() {
        JOptionPane
                .showMessageDialog(
                        dialog,
                        new StringBuilder(
                                "Unable to find a Jalbetor Application Server at ")
                                .append(ipField
                                        .getText().trim())
                                .toString());
    }
}
