package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class PreviewPanel extends JPanel {
    
    PreviewPanel(FileSelectionPanel file, LayoutManager layout) {
        super(layout);
    }

    @Override
    public final Dimension getMaximumSize() {
        // Both sizes are 0 wide by 80 high. In a BorderLayout's south slot only the height
        // applies, so the preview strip stays 80 pixels tall while its width stretches.
        return new Dimension(0, 80);
    }

    @Override
    public final Dimension getPreferredSize() {
        return getMaximumSize();
    }    
    
}
