/*
 * Handles the PDF button of the customize dialog. It collects the names from the ticked custom
 * field rows, disposes the dialog, and exports the owner's table as a PDF under the typed title.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

final class PdfExportListener2 implements ActionListener {
    
    private CustomFieldPanel[] fieldRows;
    
    private PartitionDialog dialog;
    
    private JTextArea titleArea;
    
    private ReportViewFrame owner;
    
    PdfExportListener2(ReportViewFrame owner,
            CustomFieldPanel[] fieldRows, PartitionDialog dialog,
            JTextArea titleArea) {
        this.owner = owner;
        this.fieldRows = fieldRows;
        this.dialog = dialog;
        this.titleArea = titleArea;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        int count = 0;
        // Counting first lets the name array match the number of ticked rows; names then go in row
        // order.
        for (int i = 0; i < fieldRows.length; i++) {
            if (fieldRows[i].isFieldSelected()) {
                count++;
            }
        }
        String[] fieldNames = new String[count];
        int index = 0;
        for (int i = 0; i < fieldRows.length; i++) {
            if (fieldRows[i].isFieldSelected()) {
                fieldNames[index++] = fieldRows[i].getFieldName();
            }
        }
        dialog.dispose();
        // When no row is ticked, the field list passed is null rather than empty.
        ExamAndExamineeActions.generateReport(owner,
                owner.tableModel, titleArea.getText(), ExportFormat.PDF,
                count == 0 ? null : fieldNames);
    }
}
