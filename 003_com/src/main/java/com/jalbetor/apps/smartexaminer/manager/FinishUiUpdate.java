package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

final class FinishUiUpdate implements Runnable {
    private ImageImportWorker worker;

    private final ImportResult result;

    FinishUiUpdate(ImageImportWorker worker, ImportResult result) {
        this.worker = worker;
        this.result = result;
    }

    @Override
    public final void run() {
        worker.dialog.stopButton.setText("Stop");
        worker.dialog.stopButton.setEnabled(false);
        worker.dialog.startButton.setEnabled(true);
        worker.dialog.onlyWithoutImagesBox.setEnabled(true);
        worker.dialog.browseButton.setEnabled(true);
        worker.dialog.tabbedPane.setEnabledAt(0, true);
        worker.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        StringSelection selection = null;
        if (worker.dialog.tabbedPane.getSelectedIndex() == 0) {
            selection = new StringSelection(worker.dialog.logArea.getText());
        }
        if (result.isSuccess()) {
            JOptionPane.showMessageDialog(worker.dialog, result.getMessage() + "\n\n" + "The Process Log has been copied to your Clipboard.", result.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(worker.dialog, result.getMessage() + "\n\n" + "The Process Log has been copied to your Clipboard.", result.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(selection, null);
    }
}
