package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

final class ConfirmMultiChangeListener implements ActionListener {

    private final TreeItem[] selectedQuestions;
    private final JComboBox sectionBox;
    private final BaseDialog dialog;
    private MultiChangeCallback callback;

    ConfirmMultiChangeListener(MultiChangeCallback multiChangeCallback, TreeItem[] selectedQuestions, BaseDialog dialog, JComboBox sectionBox) {
        this.callback = multiChangeCallback;
        this.selectedQuestions = selectedQuestions;
        this.dialog = dialog;
        this.sectionBox = sectionBox;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // For 1 item the text reads "Question", for 3 it reads "3 Questions". Any answer but Yes
        // also closes the section dialog.
        int option = JOptionPane.showConfirmDialog(AppState.parentWindow, "Do you really want to change the section for the selected " + (((selectedQuestions.length == 1) ? " Question" : (selectedQuestions.length + " Questions"))) + "?", "Confirm Change Sections", JOptionPane.YES_NO_CANCEL_OPTION);
        if (option != 0) {
            dialog.dispose();
            return;
        }
        // Every selected tree item must be a Question, or the cast throws partway through the
        // loop.
        for (TreeItem item : selectedQuestions) {
            ((Question) item).setSlot((Section) sectionBox.getSelectedItem());
        }
        // Reloads both tables and resets their buttons, as the section counts changed.
        callback.panel.detachPaper();
        callback.panel.getPropertiesEditor();
        dialog.dispose();
        AppState2.markProjectModified();
    }
}
