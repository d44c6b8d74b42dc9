package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the server IP dialog's window-close request on to its Quit App action.
 */
final class ExitWindowAdapter extends WindowAdapter {

    private final StarterActionListener target;

    ExitWindowAdapter(StarterActionListener target) {
        this.target = target;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        target.actionPerformed(null);
    }

}
