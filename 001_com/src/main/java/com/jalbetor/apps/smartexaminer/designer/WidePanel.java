/*
 * Panel whose minimum and preferred sizes are both 500 by 100 pixels, so layouts honouring minimum
 * size will not shrink it below that.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class WidePanel extends JPanel {
	WidePanel(ExamDialog designerPanel, LayoutManager layoutManager) {
		super(layoutManager);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(500, 100);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(500, 100);
	}
}
