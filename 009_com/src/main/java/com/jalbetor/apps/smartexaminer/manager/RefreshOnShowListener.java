/*
 * Runs a deferred refresh of the group panel when it becomes visible again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class RefreshOnShowListener extends ComponentAdapter {
    private GroupPanel panel;

    RefreshOnShowListener(GroupPanel inPanel) {
        panel = inPanel;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        // Refreshes only when one is pending and the list exists; the flag is cleared afterwards.
        if(panel.pendingRefresh && panel.initialized) {
            panel.refreshButton.doClick();
            panel.pendingRefresh = false;
        }
    }
}
