/*
 * Receives the questions picked in the multi-question chooser and opens a two-part dialog that
 * lists the paper's sections. Its Change button passes the selection, the dialog and the combo box
 * to ConfirmMultiChangeListener, which does the reassignment.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class MultiChangeCallback implements SelectionListener {

    /**
     * ConfirmMultiChangeListener reads this to refresh the tables after a change.
     */
    final QuestionSectionPanel panel;

    MultiChangeCallback(QuestionSectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void updateSelection(final ExamItem[] selectedQuestions) {

        PartitionDialog dialog = new PartitionDialog(AppState.frame, "Change Section for Selected to...", true, 420, 170);
        dialog.setPartitions(2);
        final JPanel contentPanel = dialog.getFirstPanel();
        JPanel buttonPanel = dialog.getSecondPanel();
        // No current section is preselected here, so the combo starts on the first section.
        final JComboBox sectionBox = new JComboBox(panel.parentEditor.paper.getSectionArray());

        AppState.addToGrid(AppState.boldLabel(new JLabel("New Section: ")), 0, 0, 1, 1, 0, 0, contentPanel);
        AppState.addToGrid(sectionBox, 0, 1, 1, 1, 1, 0, contentPanel);

        JButton changeBtn = new JButton("Change");
        changeBtn.addActionListener(new ConfirmMultiChangeListener(this, selectedQuestions, dialog, sectionBox));
        buttonPanel.add(changeBtn);

        dialog.showCentered();
    }
}
