/*
 * Refreshes the ExamUsersPanel given at construction whenever the listened-to window fires
 * windowClosing. Other window events fall to WindowAdapter's empty defaults.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter {
    private ExamUsersPanel owner;

    DialogCloseListener2(ExamUsersPanel panel) {
        super();
        owner = panel;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        owner.refresh();
    }

}
