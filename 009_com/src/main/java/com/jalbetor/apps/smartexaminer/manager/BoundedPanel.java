package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A {@code JPanel} with fixed minimum and preferred sizes.
 * 
 */
final class BoundedPanel extends JPanel {

	private ExamMappingPanel owner;

	/**
	 * Default constructor.
	 * 
	 * @param layout
	 *           the {@code LayoutManager} to be used for this panel.
	 */
	BoundedPanel(ExamMappingPanel output, LayoutManager layout) {
		super(layout);
		owner = output;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize() {
		// The 100-pixel width leaves width to the container. When the divider is dragged,
		// JSplitPane respects this minimum, which keeps the details area at least 180 pixels tall.
		return new Dimension(100, 180);
	}

	@Override
	public Dimension getPreferredSize () {
		// Requests 230 pixels of height for the details area, whatever its rows would need.
		return new Dimension(100, 230);
	}
}
