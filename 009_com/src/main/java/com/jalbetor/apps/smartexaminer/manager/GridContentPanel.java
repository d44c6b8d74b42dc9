/*
 * Panel for a GridBagLayout row that sits in a vertical BoxLayout column. Its maximum size is its
 * preferred size, so BoxLayout cannot stretch the row taller or wider than its components need.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class GridContentPanel extends JPanel {
    private MiscSettingsPanel owner;

    GridContentPanel(MiscSettingsPanel owner, LayoutManager layout) {
        super(layout);
        this.owner = owner;
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        return preferredSize;
    }

    @Override
    public final Dimension getMaximumSize() {
        Dimension preferredSize = super.getPreferredSize();
        return preferredSize;
    }
}
