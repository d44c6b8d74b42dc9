package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that's width equals the width of it's {@link #getParent() parent}'s width.
 */
final class OwnerWidthPanel extends JPanel {
	private CriteriaPanel owner;
	
	OwnerWidthPanel(final CriteriaPanel owner, final LayoutManager manager) {
		super(manager);
		this.owner = owner;
	}
	
	@Override
    public final Dimension getPreferredSize() {
		// Width tracks the parent's current width, and height comes from the layout. A parent is
		// required when this is called.
		Dimension d = new Dimension(this.getParent().getWidth(),
    			super.getPreferredSize().height);
    	return d;
    }
	
	@Override
    public final Dimension getMaximumSize() {
        // Equal to the preferred size, so BoxLayout will not stretch it.
        return this.getPreferredSize();
    }
}
