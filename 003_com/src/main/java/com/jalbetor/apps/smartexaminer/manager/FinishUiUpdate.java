/*
 * Restores the import dialog's controls when an ImageLinkWorker run ends and reports its
 * ImportResult; ImageLinkWorker.finish queues it on the Swing event thread. It re-enables start,
 * browse, the only-unlinked check and the first tab, disables and relabels the stop button, and
 * lets the window close again. It shows an information or error dialog depending on
 * result.isSuccess(), then puts the log text on the system clipboard.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

final class FinishUiUpdate implements Runnable {
    private ImageLinkWorker worker;

    private final ImportResult result;

    FinishUiUpdate(ImageLinkWorker worker, ImportResult result) {
        this.worker = worker;
        this.result = result;
    }

    @Override
    public final void run() {
        worker.frame.stopButton.setText("Stop");
        worker.frame.stopButton.setEnabled(false);
        worker.frame.startButton.setEnabled(true);
        worker.frame.onlyUnlinkedCheck.setEnabled(true);
        worker.frame.browseButton.setEnabled(true);
        worker.frame.tabs.setEnabledAt(0, true);
        worker.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        StringSelection selection = null;
        // The log text is taken before the modal dialog opens, and only when the first tab is
        // selected.
        if (worker.frame.tabs.getSelectedIndex() == 0) {
            selection = new StringSelection(worker.frame.logArea.getText());
        }
        if (result.isSuccess()) {
            JOptionPane.showMessageDialog(worker.frame, result.getMessage() + "\n\n" + "The Process Log has been copied to your Clipboard.", result.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(worker.frame, result.getMessage() + "\n\n" + "The Process Log has been copied to your Clipboard.", result.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // This runs only after the message dialog is dismissed, because showMessageDialog blocks
        // until then.
        clipboard.setContents(selection, null);
    }
}
