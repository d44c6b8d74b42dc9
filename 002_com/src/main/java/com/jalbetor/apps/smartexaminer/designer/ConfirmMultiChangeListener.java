/*
 * Confirms and applies a section change to several questions at once. On Yes it makes the chosen
 * section the owner of every question passed in, refreshes both tables of the panel reached
 * through the callback, closes the dialog and marks the project edited. Any other answer only
 * closes the dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

final class ConfirmMultiChangeListener implements ActionListener {

    private final ExamItem[] selectedQuestions;
    private final JComboBox sectionBox;
    private final PartitionDialog dialog;
    private MultiChangeCallback callback;

    ConfirmMultiChangeListener(MultiChangeCallback multiChangeCallback, ExamItem[] selectedQuestions, PartitionDialog dialog, JComboBox sectionBox) {
        this.callback = multiChangeCallback;
        this.selectedQuestions = selectedQuestions;
        this.dialog = dialog;
        this.sectionBox = sectionBox;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // For three questions the prompt reads "the selected 3 Questions"; for a single one the
        // count is left out.
        int option = JOptionPane.showConfirmDialog(AppState.frame, "Do you really want to change the section for the selected " + (((selectedQuestions.length == 1) ? " Question" : (selectedQuestions.length + " Questions"))) + "?", "Confirm Change Sections", JOptionPane.YES_NO_CANCEL_OPTION);
        // 0 is the Yes answer; No, Cancel or closing the box discard the change.
        if (option != 0) {
            dialog.dispose();
            return;
        }
        // Each item is cast to DesignNode, so every entry of the selection must be one.
        for (ExamItem item : selectedQuestions) {
            ((DesignNode) item).setOwner((Section) sectionBox.getSelectedItem());
        }
        callback.panel.reloadSections();
        callback.panel.refreshDisplay();
        dialog.dispose();
        ProjectController.markProjectEdited();
    }
}
