/*
 * Disposes the OptionSelectionDialog when its window is closed, so closing acts like Cancel and
 * the owner is not notified.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener3 extends WindowAdapter {
    private OptionSelectionDialog dialog;

    DialogCloseListener3(OptionSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.dispose();
    }

}
