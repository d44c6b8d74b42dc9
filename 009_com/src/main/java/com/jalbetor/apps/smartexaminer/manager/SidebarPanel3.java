/*
 * A sidebar panel that always reports 200 pixels of preferred width, keeps its layout's height,
 * and gives the same size as its minimum so that layouts honouring minimums won't narrow it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SidebarPanel3 extends JPanel {

    private GroupManagerPanel owner;

    SidebarPanel3(GroupManagerPanel groupManagerPanel) {
        this.owner = groupManagerPanel;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(200, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
