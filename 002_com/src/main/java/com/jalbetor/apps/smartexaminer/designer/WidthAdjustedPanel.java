/*
 * Keeps a panel 30 pixels narrower than a given outer panel, while its own layout decides the
 * height; for example, an outer panel 600 pixels wide gives 570.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class WidthAdjustedPanel extends JPanel {
    
    private final JPanel parentPanel;
    
    WidthAdjustedPanel(JPanel creativePanel) {
        this.parentPanel = creativePanel;
    }
    
    @Override
    public final Dimension getPreferredSize() {
        int height = super.getPreferredSize().height;
        return new Dimension(parentPanel.getWidth() - 30, height);
    }
    
    @Override
    public final Dimension getMaximumSize() {
        // The maximum uses the same width, so a stretching layout cannot widen the panel past its
        // preferred width.
        int height = super.getMaximumSize().height;
        return new Dimension(parentPanel.getWidth() - 30, height);
    }
}
