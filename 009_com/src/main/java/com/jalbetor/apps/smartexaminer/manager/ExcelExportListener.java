/*
 * Handles the Excel button of the customize dialog. It gathers the names typed into the ticked
 * custom field rows, closes the dialog, and generates an Excel report of the owner's table under
 * the typed title.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

final class ExcelExportListener implements ActionListener {
    
    private CustomFieldPanel[] fieldRows;
    
    private PartitionDialog dialog;
    
    private JTextArea titleArea;
    
    private ReportViewFrame owner;
    
    ExcelExportListener(ReportViewFrame owner,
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
        // The first pass counts ticked rows so the name array is sized exactly; the second pass
        // fills it in row order.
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
        // With no row ticked, null is passed instead of an empty array.
        ExamAndExamineeActions.generateReport(owner,
                owner.tableModel, titleArea.getText(), ExportFormat.EXCEL,
                count == 0 ? null : fieldNames);
    }
}
