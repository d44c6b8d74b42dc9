/*
 * Action listener that calls refreshTree on its exam dialog each time it fires.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener2 implements ActionListener {
    private ExamDialog dialog;

    RefreshActionListener2(ExamDialog treeDialog) {

        this.dialog = treeDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.refreshTree();
    }
}
