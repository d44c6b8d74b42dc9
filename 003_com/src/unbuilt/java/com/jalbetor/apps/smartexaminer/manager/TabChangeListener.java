/*
 * Loads tab contents lazily. When the Examinees tab (index 1) or Groups tab (index 2) is selected
 * and its panel reports not loaded, the matching load task is queued to run after this event.
 * Selecting the Exams tab queues nothing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
    private ManagerFrame frame;

    TabChangeListener(final ManagerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void stateChanged(final ChangeEvent changeEvent) {
        if (this.frame.tabs.getSelectedIndex() == 1 && !ExamineeListPanel.getInstance().isLoaded()) {
            SwingUtilities.invokeLater(new LoadExamineesTask(this));
        }
        else if (this.frame.tabs.getSelectedIndex() == 2 && !GroupPanel.getInstance().isLoaded()) {
            SwingUtilities.invokeLater(new LoadGroupsTask(this));
        }
    }
}
