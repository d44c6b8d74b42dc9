/*
 * Panel fixed at 200 px wide and as tall as its layout wants; the minimum equals the preferred
 * size, so layouts that honour the minimum size cannot make it narrower.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SidePanel extends JPanel {

	SidePanel(GroupManagerPanel owner) {
		
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(200, super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
}
