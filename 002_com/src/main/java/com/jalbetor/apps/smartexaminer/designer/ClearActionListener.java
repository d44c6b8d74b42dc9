/*
 * Action listener that passes its dialog to ExamDialog.deselectAll each time it fires.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener {
    private ExamDialog dialog;

    ClearActionListener(ExamDialog treeDialog) {

        this.dialog = treeDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ExamDialog.deselectAll(this.dialog);
    }
}
