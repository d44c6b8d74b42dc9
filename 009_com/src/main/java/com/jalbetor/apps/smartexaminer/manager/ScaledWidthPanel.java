/*
 * Panel whose preferred and maximum widths follow the reference panel's current width minus 20
 * pixels. Its heights come from its own layout.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class ScaledWidthPanel extends JPanel {

	private JPanel panel;

	ScaledWidthPanel(JPanel panel) {
		this.panel = panel;
	}

	ScaledWidthPanel(JPanel panel, LayoutManager layout) {
		super(layout);
		this.panel = panel;
	}

	@Override
	public final Dimension getPreferredSize() {
		// For example, a 400-pixel-wide reference gives 380. Before the reference is laid out its
		// width is 0, which gives -20.
		return new Dimension(panel.getSize().width - 20, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(panel.getSize().width - 20, super.getMaximumSize().height);
	}

}
