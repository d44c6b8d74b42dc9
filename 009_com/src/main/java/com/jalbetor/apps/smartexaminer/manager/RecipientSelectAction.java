/*
 * Applies the examinee chosen in the picker dialog as the preview's sample. With a selection it
 * closes the dialog, and only if the chosen id differs from the current sample's does it mark the
 * preview stale, load that examinee and refresh the preview. With nothing selected, the click does
 * nothing and the dialog stays open.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

final class RecipientSelectAction implements ActionListener {
    RecipientSelectAction(EmailService manager, JList list, RecipientListModel model, PartitionDialog dialog) {
        this.manager = manager;
        this.list = list;
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.list.getSelectedIndex() >= 0) {
            LabeledValue selected = (LabeledValue) this.model.get(this.list.getSelectedIndex());
            this.dialog.dispose();
            if (this.manager.sampleExaminee.getId() != (Long) selected.getValue()) {
                this.manager.previewStale = true;
                this.manager.sampleExaminee = this.manager.loadExamineeById((Long) selected.getValue());
                this.manager.refreshPreview();
            }

        }
    }

    private PartitionDialog dialog;
    private JList list;
    private DefaultListModel model;
    private EmailService manager;
}
