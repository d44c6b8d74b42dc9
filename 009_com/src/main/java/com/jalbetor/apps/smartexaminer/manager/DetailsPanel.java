/*
 * Keeps its layout's preferred width but reports a minimum height of 120 pixels, so layouts and
 * split dividers that honour minimum sizes stop there.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class DetailsPanel extends JPanel {
	private ExamineePanel2 owner;
	DetailsPanel(ExamineePanel2 owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(super.getPreferredSize().width, 120);
	}
}
