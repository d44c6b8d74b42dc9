/*
 * Panel whose preferred and maximum widths are its owner's mainPanel width less 20, with the
 * height it computes itself, so content inside the scroll pane is laid out to the visible width.
 * Before mainPanel has been sized its width is 0, giving -20.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class WidthTrackingPanel extends JPanel {
    private MiscSettingsPanel owner;

    WidthTrackingPanel(MiscSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        return new Dimension(owner.mainPanel.getWidth() - 20, preferredSize.height);
    }

    @Override
    public final Dimension getMaximumSize() {
        Dimension preferredSize = super.getMaximumSize();
        return new Dimension(owner.mainPanel.getWidth() - 20, preferredSize.height);
    }
}
