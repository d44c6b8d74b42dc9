/*
 * When the panel is shown while flagged as needing a refresh, reloads the active examinee list and
 * clears the flag, so later showings skip the reload.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownListener extends ComponentAdapter {

    private ExamineePanel3 panel;

    ShownListener(ExamineePanel3 panel) {
        this.panel = panel;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        if (panel.needsRefresh) {
            panel.tableModel.loadQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY id");
            panel.needsRefresh = false;
        }
    }
}
