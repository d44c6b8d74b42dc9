/*
 * Queued on the event thread by `ImageImportWorker.reportResult` to close out a run. It re-enables
 * the controls the Start button locked and restores normal window closing. It then shows the
 * result as an information or error message and copies the process log to the system clipboard.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class ImportResultDisplay implements Runnable {
    private ImportResult result;
    private ImageImportWorker worker;

    ImportResultDisplay(ImageImportWorker imageImportWorker, ImportResult importResult) {
        worker = imageImportWorker;
        result = importResult;
    }

    public final void run() {
        // Undoes every lock set by Start and Stop, including the "Stopping..." label.
        worker.dialog.stopButton.setText("Stop");
        worker.dialog.stopButton.setEnabled(false);
        worker.dialog.startButton.setEnabled(true);
        worker.dialog.onlyWithoutImagesBox.setEnabled(true);
        worker.dialog.browseButton.setEnabled(true);
        worker.dialog.tabbedPane.setEnabledAt(0, true);
        worker.dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The log text is captured now, before the blocking message box appears.
        StringSelection stringSelection = new StringSelection(worker.dialog.logArea.getText());
        if (worker.dialog.tabbedPane.getSelectedIndex() == 0) {
            stringSelection = new StringSelection(worker.dialog.logArea.getText());
        }
        if (result.isSuccess()) {
            JOptionPane.showMessageDialog(worker.dialog, result.getMessage() + "\n\nThe Process Log has been copied to your Clipboard.", result.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(worker.dialog, result.getMessage() + "\n\nThe Process Log has been copied to your Clipboard.", result.getTitle(), JOptionPane.ERROR_MESSAGE);
        }

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Runs only after the user dismisses the message, which already states that the log was
        // copied.
        clipboard.setContents(stringSelection, null);
    }
}
