package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the login dialog's window-close request on to its Exit App action.
 */
final class LoginWindowAdapter extends WindowAdapter {

    private final ExitActionListener target;

    LoginWindowAdapter(ExitActionListener target) {
        this.target = target;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        target.actionPerformed(null);
    }

}
