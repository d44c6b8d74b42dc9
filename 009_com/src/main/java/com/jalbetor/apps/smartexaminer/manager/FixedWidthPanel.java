package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel showing buttons vertically at a fixed width.
 * 
 */
final class FixedWidthPanel extends JPanel {

	private ExamMappingPanel owner;

	/**
	 * Default constructor.
	 */
	FixedWidthPanel(ExamMappingPanel examMappingPanel) {
		super();
		owner = examMappingPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Width is always 200, whatever the buttons request; height still comes from the layout.
		// addSideButton reads this width.
		return new Dimension(200, super.getPreferredSize().height);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize() {
		// Reports the same 200-pixel width as its minimum, so the panel never claims it can be
		// narrower.
		return getPreferredSize();
	}
}
