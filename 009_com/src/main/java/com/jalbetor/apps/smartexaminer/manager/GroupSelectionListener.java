/*
 * Opens the selected group in the main frame once a selection change has finished.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class GroupSelectionListener implements ListSelectionListener {
    private GroupPanel panel;

    GroupSelectionListener(GroupPanel in) {
        panel = in;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Skips adjusting events and empty selections, such as those left by clearSelection.
        if(!e.getValueIsAdjusting() && panel.groupList.getSelectedValue() != null) {
            AppUtil.mainFrame.showGroupPanel((Group)panel.groupList.getSelectedValue());
        }
    }
}
