package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

/**
 * Runnable that displays a login error message dialog.
 */
final class LoginErrorNotifier implements Runnable {
    private final String message;
    private final PartitionDialog dialog;

    /**
     * Creates a new LoginErrorNotifier.
     *
     * @param owner   the Starter that owns this notifier
     * @param message the error message to display
     * @param dialog  the parent dialog for the message dialog
     */
    LoginErrorNotifier(final Starter owner, final String message, final PartitionDialog dialog) {
        this.message = message;
        this.dialog = dialog;
    }

    /**
     * Shows the error message dialog if the message is non-blank.
     */
    @Override
    public final void run() {
        // A null message, or one that is blank after trimming such as "  ", shows no dialog at
        // all.
        if (message != null) {
            if (message.trim().length() > 0) {
                // The dialog is modal, so this call blocks until the user closes it.
                JOptionPane.showMessageDialog(dialog, message, "Login Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
