package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window-close request on to the window controller's close().
 */
final class ExitWindowAdapter extends WindowAdapter {

    private final WindowController target;

    ExitWindowAdapter(WindowController target) {
        this.target = target;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        target.close();
    }

}
