package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Proxy scroll pane.
 * SmartExaminer Manager 
 *
 */
final class ProxyScrollPane extends JScrollPane {
    /**
     * Parent.
     */
    private ProxyConfigPanel owner;

    /**
     * Constructor.
     * @param owner the parent 
     * @param view the panel
     */
    ProxyScrollPane(final ProxyConfigPanel owner, final Component view) {
        super(view);
        this.owner = owner;
    }
    
    /**
     * Width follows the parent container.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Width tracks the parent's current width so BoxLayout spans it across; height is Swing's
        // own. The pane must already be inside a container when sized.
        return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
    }
    
    /**
     * Width follows the parent container.
     */
    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(getParent().getWidth(), super.getMaximumSize().height);
    }
}
