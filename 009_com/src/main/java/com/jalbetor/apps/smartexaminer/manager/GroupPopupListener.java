/*
 * Shows the group popup menu on a right-click over a list row, first selecting that row so menu
 * actions apply to it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GroupPopupListener extends MouseAdapter {
    private GroupPanel panel;

    GroupPopupListener(GroupPanel in) {
        panel = in;
    }

    @Override
     public final void mousePressed(MouseEvent e) {
        int row;
        // Platforms differ on whether press or release is the popup trigger, so both handlers
        // check. locationToIndex gives -1 for an empty list, and the size checks keep the row
        // within the model.
        if(e.isPopupTrigger() && (row = panel.groupList.locationToIndex(e.getPoint())) >= 0 && panel.model.getSize() > 0 &&
                panel.model.getSize() > row) {
            panel.groupList.setSelectedIndex(panel.groupList.locationToIndex(e.getPoint()));
            panel.popupMenu.show(panel.groupList, e.getX(), e.getY());
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        int row;
        if(e.isPopupTrigger() && (row = panel.groupList.locationToIndex(e.getPoint())) >= 0 && panel.model.getSize() > 0 && panel.model.getSize() > row) {
            panel.groupList.setSelectedIndex(panel.groupList.locationToIndex(e.getPoint()));
            panel.popupMenu.show(panel.groupList, e.getX(), e.getY());
        }
    }
}
