/*
 * Panel held at a 200-pixel preferred width with its layout's height; its minimum size equals the
 * preferred size, so layouts cannot shrink it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedWidthPanel3 extends JPanel {
	
	FixedWidthPanel3(ExamineePanel owner) {
		super();
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(200, super.getPreferredSize().height);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
