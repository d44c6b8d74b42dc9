package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener3 extends WindowAdapter {
    private ExamineeListDialog owner;

    DialogCloseListener3(ExamineeListDialog examineeListDialog) {
        owner = examineeListDialog;
    }

    public final void windowClosing(WindowEvent evt) {
        owner.dispose();
    }
}
