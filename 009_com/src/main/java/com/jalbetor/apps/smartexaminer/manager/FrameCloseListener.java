/*
 * Calls reload on the UserManagementPanel given at construction whenever the listened-to window
 * fires windowClosing. Other window events fall to WindowAdapter's empty defaults.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener extends WindowAdapter {
    private UserManagementPanel owner;

    FrameCloseListener(UserManagementPanel parent) {
        super();
        owner = parent;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        owner.reload();
    }

}
