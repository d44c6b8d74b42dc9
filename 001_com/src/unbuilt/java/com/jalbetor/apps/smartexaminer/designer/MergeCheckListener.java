/*
 * Handles the merge check box. When it is cleared, the editor's current subject fields are first
 * flushed into the exam; then the new merged flag is stored and the panel is rebuilt to show the
 * matching card.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeCheckListener implements ActionListener {
    private SubjectPanel panel;

    MergeCheckListener(final SubjectPanel subjectPanel, final ExamEditor editor) {
        this.panel = subjectPanel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // refreshView reloads the text fields from the exam, so flushing first keeps what the user
        // typed.
        if (!this.panel.mergeCheckBox.isSelected())
            this.panel.form.saveSubjectFields();

        // Save value
        this.panel.exam.getIntegration().setMerged(
                this.panel.mergeCheckBox.isSelected());

        this.panel.refreshView();
    }
}
