/*
 * On a window-close request, removes the exam monitor from the connection manager's listeners and
 * then shuts the monitor down.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler2 extends WindowAdapter
{
    private ExamMonitor owner;
    
    WindowCloseHandler2(final ExamMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        ConnectionManager.getInstance().removeListener(this.owner);
        this.owner.shutdown();
    }
}
