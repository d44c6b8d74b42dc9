/*
 * Runs on AppUtil.executor: it pauses for half a second, then posts ValidationCallback to the
 * Swing event thread, where the panels are read and saved.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ValidationTask
implements Runnable {
    /**
     * ValidationCallback reads this field to reach the tabs and the dialog.
     */
    final SettingsTabsPanel settingsPanel;

    ValidationTask(SettingsTabsPanel settingsTabsPanel) {
        super();
        this.settingsPanel = settingsTabsPanel;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500L);
        }
        catch (Exception exception) {
            // an interrupted pause is ignored
        }
        SwingUtilities.invokeLater(new ValidationCallback(this));
    }
}
