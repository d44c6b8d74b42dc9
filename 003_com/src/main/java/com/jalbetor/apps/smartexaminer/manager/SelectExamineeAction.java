package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

// ActionListener for confirming the selection of an Examinee from the List of Examinees
final class SelectExamineeAction implements ActionListener {

    private MailEditorPanel editor;
    private final JList list;
    private final DefaultListModel model;
    private final PartitionDialog dialog;

    SelectExamineeAction(MailEditorPanel host, JList list, DefaultListModel model, PartitionDialog dialog) {
        this.editor = host;
        this.list = list;
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) { // Check if one of the entries in the List is Selected
        // With nothing selected the button does nothing and the picker stays open.
        if (list.getSelectedIndex() >= 0) // Retrieve the selected entry as a LabeledValue object
        {
            // Entries must be LabeledValue objects holding a Long id; otherwise the casts throw.
            LabeledValue selectedQuestion = (LabeledValue) model.get(list.getSelectedIndex());

            // Close the Picker Dialog
            dialog.dispose();
            // Switch to the selected Examinee if it differs from the current one
            if (editor.selectedExaminee.getId() != ((Long) selectedQuestion.getValue()).longValue()) {
                // Picking the examinee already shown changes nothing and leaves the modified flag
                // alone. The examinee is replaced before refreshPreview so the preview shows the
                // new one.
                editor.previewStale = true;
                editor.selectedExaminee = editor.queryExamineeById((Long) selectedQuestion.getValue());
                editor.refreshPreview();
            }
        }
    }
}
