/*
 * A button column fixed at 200 pixels wide. Its minimum size equals its preferred size, so the
 * layout never shrinks it below that.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SidePanel3 extends JPanel {
	private GroupManagerPanel2 owner;

	SidePanel3(GroupManagerPanel2 owner) {
		super();
		this.owner = owner;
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
