/*
 * Pins the panel's preferred width at 270 pixels while taking its height from the layout, and
 * reports that same size as its minimum so layouts can't shrink it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SidePanel2 extends JPanel {
	private ExamineePanel2 owner;
	SidePanel2(ExamineePanel2 owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(270, super.getPreferredSize().height);
	}
	@Override
	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
