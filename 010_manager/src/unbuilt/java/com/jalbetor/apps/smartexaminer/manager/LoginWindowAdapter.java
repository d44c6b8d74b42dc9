package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window-close request on to the dialog controller's close().
 */
final class LoginWindowAdapter extends WindowAdapter {

    private final DialogController target;

    LoginWindowAdapter(DialogController target) {
        this.target = target;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        target.close();
    }

}
