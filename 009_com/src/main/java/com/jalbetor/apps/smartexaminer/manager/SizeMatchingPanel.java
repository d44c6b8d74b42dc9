/*
 * Takes its preferred width from the examinee panel's side column at each layout, so the filter
 * buttons span that column's width; its height comes from its own layout.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SizeMatchingPanel extends JPanel {
    
    private ExamineePanel3 panel;

    SizeMatchingPanel(ExamineePanel3 panel, LayoutManager layout) {
        super(layout);
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(panel.sidePanel.getPreferredSize().width, super.getPreferredSize().height);
    }
}
