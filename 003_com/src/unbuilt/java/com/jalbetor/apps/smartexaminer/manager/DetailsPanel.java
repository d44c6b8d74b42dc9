/*
 * A panel on the given layout manager whose minimum size keeps its preferred width but uses a
 * fixed 120-pixel height.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class DetailsPanel extends JPanel {
      DetailsPanel(ExamineeManagerPanel managerPanel, LayoutManager manager) {
        super(manager);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(super.getPreferredSize().width, 120);
    }
}
