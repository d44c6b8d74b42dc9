package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that asks the dialog to rebuild its tree on every action event.
 */
final class RefreshActionListener2 implements ActionListener {
    private ExamDialog refreshed2;

    RefreshActionListener2(ExamDialog treeDialog) {

        this.refreshed2 = treeDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.refreshed2.refreshTree();
    }
}
