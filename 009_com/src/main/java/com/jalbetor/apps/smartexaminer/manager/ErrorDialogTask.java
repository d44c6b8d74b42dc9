/*
 * Shows the given text in a modal error box whose parent is the exam monitor; as a Runnable it can
 * be handed to the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ErrorDialogTask implements Runnable
{
    private String message;
    private ExamMonitor owner;
    
    ErrorDialogTask(final ExamMonitor owner, final String message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public final void run() {
        // The owner is the dialog's parent.
        JOptionPane.showMessageDialog(this.owner, this.message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
