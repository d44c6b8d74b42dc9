/*
 * Panel for the frame's card area whose minimum and preferred sizes are both fixed at 500 by 100,
 * whatever it holds; the layout manager passed in is used as given.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class CardContainerPanel extends JPanel {
    CardContainerPanel(final MainFrame managerFrame, final LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(500, 100);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(500, 100);
    }
}
