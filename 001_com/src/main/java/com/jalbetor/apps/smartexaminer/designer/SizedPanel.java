/*
 * Panel with fixed size hints: width from 150 to 350 pixels with 250 preferred, and a height of
 * 100 in all three hints.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SizedPanel extends JPanel {
	SizedPanel(ExamDialog designerPanel, LayoutManager layoutManager) {
		super(layoutManager);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(150, 100);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(250, 100);
	}

	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(350, 100);
	}
}
