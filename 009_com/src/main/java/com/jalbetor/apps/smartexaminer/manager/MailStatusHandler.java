/*
 * Reports the result of a test email to the user, both over the manager's examProvider. Success
 * shows a plain confirmation, and failure shows an error dialog with the reported message and
 * connection advice.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class MailStatusHandler implements EmailResultListener {
    MailStatusHandler(EmailService manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess() {
        JOptionPane.showMessageDialog(this.manager.examProvider, "The Test Email has been successfully sent.");
    }

    @Override
    public final void onFailure(String message) {
        // The reported message is shown verbatim before the
        // connection advice.
        JOptionPane.showMessageDialog(this.manager.examProvider, "An Error was discovered: " + message + "\n\nPlease ensure you have a working internet connection and that all connection to the mail server\nis permitted by any proxy server and/or firewall.", "Mail Sending Error", JOptionPane.ERROR_MESSAGE);
    }

    private EmailService manager;
}
