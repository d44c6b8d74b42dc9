/*
 * Runs the save step for a generated report. It asks for a destination in a save dialog filtered
 * to the report's format, adds the file extension if needed, asks before overwriting, and copies
 * the report's temp file there. generate must have run on the report first, because tempFile is
 * only set there. On success the temp file is deleted, a confirmation is shown and the saved file
 * is opened with the desktop's default application.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class ReportSaveTask implements Runnable {
    private Window owner;
    final ReportGenerator2 report;

    ReportSaveTask(ReportGenerator2 report, Window owner) {
        this.report = report;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Open file chooser and save the file to selected location
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save Report to File");
        // With the accept-all filter turned off, the format filter is the only choice offered.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new ReportFileFilter(this));
        fileChooser.setFileSelectionMode(fileChooser.FILES_ONLY);

        int choice = fileChooser.showSaveDialog(owner);
        if (choice == fileChooser.APPROVE_OPTION) {
            File destination = fileChooser.getSelectedFile();
            // Adds the extension when it is missing: "results" becomes "results.pdf". For Excel
            // only ".xlsx" counts, so "results.xls" becomes "results.xls.xlsx".
            if (report.format == ExportFormat.PDF) {
                if (!destination.getName().toLowerCase().endsWith(".pdf")) {
                    destination = new File(destination.getAbsolutePath() + ".pdf");
                }
            } else if (report.format == ExportFormat.EXCEL) {
                if (!destination.getName().toLowerCase().endsWith(".xlsx")) {
                    destination = new File(destination.getAbsolutePath() + ".xlsx");
                }
            }

            // if the file already exists, ask the user if they want to replace it
            if (destination.exists()) {
                int replace = JOptionPane.showConfirmDialog(owner, "A file already exists with the selected name.\nWould you like to overwrite the file?", "Overwrite File?", JOptionPane.YES_NO_OPTION);
                if (replace == JOptionPane.YES_OPTION) {
                    destination.delete();
                } else {
                    return; // if the user chose no, the file isn't saved
                }
            }

            // copy the temp report file to the new location
            try {
                // Any failure here, including a null tempFile, is reported in an error dialog, and
                // the temp file is left in place.
                Files.copy(report.tempFile.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                report.tempFile.delete();
                JOptionPane.showMessageDialog(owner, "Report has been successfully saved to the file:\n" + destination.getAbsolutePath(), "Report Saved", JOptionPane.INFORMATION_MESSAGE);
                try {
                    // A failure to open the saved file is ignored, since the save has already
                    // succeeded.
                    Desktop.getDesktop().open(destination);
                } catch (Exception ex) {
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(owner, "An Error was discovered while generating your Report:\n" + e.getMessage(), "Report Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
