/*
 * Restores an import dialog after its process ends. It resets the stop and start buttons, stops
 * the busy progress bar, re-enables the options and closing, and shows the outcome. It then queues
 * a copy of the dialog's log text to the clipboard.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

final class ProcessCompletionNotifier implements Runnable
{
    private ImportResult result;
    private ImportResultsWorker owner;
    
    private ImportResultsDialog panel;

    ProcessCompletionNotifier(final ImportResultsWorker owner, final ImportResult result) {
        this.owner = owner;
        this.panel = owner.panel;
        this.result = result;
    }

    /**
     * This constructor leaves owner null; run uses only the dialog, so both constructors lead to
     * the same behaviour.
     */
    ProcessCompletionNotifier(final ResultImporter importer, final ImportResult result) {
        this.panel = importer.dialog;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.panel.stopButton.setText("Stop");
        this.panel.stopButton.setEnabled(false);
        this.panel.startButton.setEnabled(true);
        this.panel.progressBar.setIndeterminate(false);
        this.panel.newOnlyCheckBox.setEnabled(true);
        this.panel.browseButton.setEnabled(true);
        // DISPOSE_ON_CLOSE, so the window can be closed again.
        this.panel.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The log text is captured here, before the message box is shown.
        final StringSelection stringSelection = new StringSelection(this.panel.logArea.getText());
        // Success and failure differ only in the message icon.
        if (this.result.isSuccess()) {
            JOptionPane.showMessageDialog(this.panel, this.result.getMessage() + "\n\nThe Process Log has been copied to your Clipboard.", this.result.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(this.panel, this.result.getMessage() + "\n\nThe Process Log has been copied to your Clipboard.", this.result.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        // Queued to run after this task returns, so the clipboard is set only once the modal
        // message box has been dismissed.
        SwingUtilities.invokeLater(new ClipboardCopyTask(this, stringSelection));
    }
}
