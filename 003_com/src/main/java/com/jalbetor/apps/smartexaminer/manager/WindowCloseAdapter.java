package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window runs completeActivation instead of only hiding the dialog.
 */
final class WindowCloseAdapter extends WindowAdapter {

    private ActivationDialog dialog;

    WindowCloseAdapter(ActivationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.completeActivation();
    }
}
