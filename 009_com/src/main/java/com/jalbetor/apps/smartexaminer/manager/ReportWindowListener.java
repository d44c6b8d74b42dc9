/*
 * Releases the report table model's result set and query once the report window has closed, so the
 * cursor is not held after the window is gone.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReportWindowListener extends WindowAdapter {
    
    private ReportViewFrame owner;

    ReportWindowListener(ReportViewFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        owner.tableModel.closeResources();
    }
}
