/*
 * Panel whose minimum and preferred sizes are both fixed at 100 by 160 px, whatever its children
 * need; GroupManagerPanel uses it for the group details pane of its split pane.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedSizePanel2 extends JPanel {

	FixedSizePanel2(GroupManagerPanel owner, LayoutManager layout) {
		super(layout);
		
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(100, 160);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(100, 160);
	}
	
}
