/*
 * Generates a PDF report for one exam and examinee on the shared executor while a progress dialog
 * is shown over the owner dialog. ReportPrinter builds the file from the exam record and the
 * examinee, and generate receives the examinee's id. A non-null result is opened as a PDF on the
 * event thread. Any exception is reported in an error dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.apps.smartexaminer.manager.fileformat.FileFormat;
import com.jalbetor.apps.smartexaminer.manager.reportprinter.ReportPrinter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class GenerateDocumentAction implements ActionListener {
    
        private PartitionDialog owner;
        private ExamRecord exam;
        private Examinee examinee;
        
        GenerateDocumentAction(PartitionDialog owner, ExamRecord exam, Examinee examinee) {
            this.owner = owner;
            this.exam = exam;
            this.examinee = examinee;
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            // The progress dialog is requested before the background task starts, so it is in
            // place while the report is built.
            ExamAndExamineeActions.showProgressDialog("Working...", "Generating document...Please wait!", owner);
            
            // The report is built off the event thread so the interface stays responsive; only
            // opening the file and the error dialog are passed back with invokeLater.
            AppUtil.executor.execute(() -> {
                try {
                    ReportPrinter rpp = new ReportPrinter(exam, examinee);
                    File generated = rpp.generate(examinee.getExamineeId());
                    ExamAndExamineeActions.hideProgress();
                    // A null result ends the task silently once the progress is hidden.
                    if (generated != null) {
                        SwingUtilities.invokeLater(() -> {
                            // The viewer reads the file after openDocument returns (and the notice
                            // names its path), so it is kept until the application exits.
                            AppUtil.openDocument(owner, generated, FileFormat.PDF);
                            generated.deleteOnExit();
                        });
                    }
                } catch (Exception ex) {
                    // Failures hide the progress and tell the user why.
                    ExamAndExamineeActions.hideProgress();
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner,
                            "Could not generate document: " + ex.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE));
                }
            });
        }
        
    };
