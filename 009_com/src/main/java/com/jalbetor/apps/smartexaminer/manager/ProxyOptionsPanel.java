package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Holds the proxy options.
 * SmartExaminer Manager 
 *
 */
final class ProxyOptionsPanel extends JPanel {
    
    /**
     * Parent.
     */
    private ProxyConfigPanel owner;
    
    
    /**
     * Constructor.
     * @param owner the parent 
     * @param layout layoutManager
     */
    ProxyOptionsPanel(final ProxyConfigPanel owner, final LayoutManager layout) {
        super(layout);
        this.owner = owner;
    }
    
    /**
     * Preferred size relative to the main panel.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Width is the main panel's current width less 20, e.g. 600 gives 580; height comes from
        // the grid layout. mainPanel must be assigned before sizing.
        return new Dimension(owner.mainPanel.getWidth() - 20, super.getPreferredSize().height);
    }
    
    /**
     * Max width is relative to the main panel.
     */
    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(owner.mainPanel.getWidth() - 20, super.getMaximumSize().height);
    }
}
