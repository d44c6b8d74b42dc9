/*
 * Handles the Change button of the section dialog for one question. It moves the question at the
 * selected question row into the chosen section, refreshes both tables, closes the dialog and
 * marks the project edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ChangeSectionListener implements ActionListener {

    private final JComboBox sectionBox;
    private final PartitionDialog dialog;
    private QuestionSectionPanel panel;

    ChangeSectionListener(QuestionSectionPanel panel, JComboBox sectionBox, PartitionDialog dialog) {
        this.panel = panel;
        this.sectionBox = sectionBox;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The row is read at click time, so the question table must still have the same row
        // selected as when the dialog opened.
        panel.parentEditor.paper.getQuestionArray()[panel.questionView.getSelectedRow()].setOwner((Section) sectionBox.getSelectedItem());
        panel.reloadSections();
        panel.refreshDisplay();
        dialog.dispose();
        ProjectController.markProjectEdited();
    }
}
