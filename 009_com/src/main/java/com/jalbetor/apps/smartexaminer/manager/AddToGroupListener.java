/*
 * Runs once a group has been picked for the report's examinees. It shows a progress dialog, then
 * on the shared executor finds the report table's examinee column and collects every row's value
 * there as a code. It adds those codes to the chosen group, and the outcome dialog is posted back
 * to the Swing event thread with invokeLater, since the work ran off it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class AddToGroupListener extends OptionsOwner {
    
    private ReportViewFrame view;
    
    AddToGroupListener(ReportViewFrame view) {
        super();
        this.view = view;
    }
    
    @Override
    public final void onResult(String name, List results) {
        // Only the first result is read; its value is cast to int and used as the group id.
        LabeledValue group = (LabeledValue) results.get(0);
        ExamAndExamineeActions.showProgressDialog("Processing...",
                "Adding Examinees to the Group - "
                        + "\"" + group.getLabel() + "\"...",
                view);
        AppUtil.executor.execute(() -> {
            // Stays 0 when no column is an examinee column, so the first column's values are then
            // sent as codes.
            int index = 0;
            for (int i = 0; i < view.tableModel.getColumnCount(); i++) {
                if (ReportGenerator2.isExamineeColumn(view.tableModel, i)) {
                    index = i;
                    break;
                }
            }
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < view.tableModel.getRowCount(); i++) {
                codes.add(view.tableModel.getValueAt(i, index).toString());
            }
            ImportResult result =
                    ExamAndExamineeActions.addExamineesByCodeToGroup(
                            (int) group.getValue(), codes);
            // The progress dialog is hidden before any outcome is shown, whether the add succeeded
            // or not.
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(() -> {
                if (result.isSuccess()) {
                    JOptionPane.showMessageDialog(view,
                            "Process completed successfully.",
                            "Done", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(view, result.getMessage(),
                            result.getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            });
        });
    }
}
