package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/* This class serves as a modification to JPanel. It defines 
 * the preferred and maximum size of a JPanel.
 */
final class FixedHeightPanel2 extends JPanel {
	private ExamineeImportFileCard wizard;
	
	FixedHeightPanel2(ExamineeImportFileCard panelLink, LayoutManager layout) {
		super(layout);
		wizard = panelLink;
	}
	
	//Fixed maximum size: width 0, height 80
	public final Dimension getMaximumSize() {
		return new Dimension(0, 80);
	}

	
	//The preferred size equals the maximum size
	public final Dimension getPreferredSize() {
		// Preferred size delegates to the maximum, so changing getMaximumSize changes both.
		return getMaximumSize();
	}
}
