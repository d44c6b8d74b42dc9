/*
 * Shows the exception's message in an error dialog parented to the ReportGenerator's owner window.
 * ReportGenerator queues it on the event thread when report generation throws.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ReportErrorNotifier implements Runnable {
    private Exception error;

    private ReportGenerator generator;

    ReportErrorNotifier(ReportGenerator generator_, Exception error_) {
        super();
        generator = generator_;
        error = error_;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(generator.owner,
                "An Error was discovered while generating your Report:\n"
                        + error.getMessage(),
                "Report Error", JOptionPane.ERROR_MESSAGE);
    }
}
