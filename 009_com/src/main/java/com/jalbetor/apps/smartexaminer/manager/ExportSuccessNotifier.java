/*
 * Shows an information dialog naming the exported exam's title and the absolute path of the
 * written file. ResultExporter queues it on the event thread with SwingUtilities.invokeLater once
 * the export succeeds.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExportSuccessNotifier implements Runnable {
    /**
     * Read only when run executes, after the exporter has set its exam and exportFile fields.
     */
    private ResultExporter exporter;
    
    ExportSuccessNotifier(ResultExporter theExporter) {
        exporter = theExporter;
    }
    
    @Override
    public void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, 
                "The results for all Examinees for '" + exporter.exam.getTitle() + "' have been saved to:\n" + exporter.exportFile.getAbsolutePath(), 
                "File Saved!", 
                JOptionPane.INFORMATION_MESSAGE);
    }
}
