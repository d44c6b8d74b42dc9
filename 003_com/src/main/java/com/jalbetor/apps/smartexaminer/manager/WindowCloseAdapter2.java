/*
 * Reacts only to windowClosing, which fires when a close is requested. The other WindowAdapter
 * callbacks stay empty, and the adapter neither disposes the window nor cancels the close.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window closing to the panel's refresh.
 */
final class WindowCloseAdapter2 extends WindowAdapter {
    private final ApprovalPanel window;
    
    WindowCloseAdapter2(ApprovalPanel panel) {
        super();
        window = panel;
    }
    
    @Override
    public final void windowClosing(WindowEvent e) {
        window.refresh();
    }
}
