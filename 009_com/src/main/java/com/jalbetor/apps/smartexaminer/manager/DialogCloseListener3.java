/*
 * Disposes the owning dialog when the user asks to close its window. Either constructor stores its
 * dialog as the window that `windowClosing` disposes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener3 extends WindowAdapter {
    private Window owner;

    DialogCloseListener3(ExamineeListDialog examineeListDialog) {
        owner = examineeListDialog;
    }

    DialogCloseListener3(OptionSelectionDialog optionSelectionDialog) {
        owner = optionSelectionDialog;
    }

    public final void windowClosing(WindowEvent evt) {
        owner.dispose();
    }
}
