package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window closing to the panel's handleClose, which decides what closing does.
 */
final class WindowCloseAdapter2 extends WindowAdapter {
    private final AssignmentPanel window;
    
    WindowCloseAdapter2(AssignmentPanel panel) {
        super();
        window = panel;
    }
    
    @Override
    public final void windowClosing(WindowEvent param0) {
        window.handleClose();
    }
}
