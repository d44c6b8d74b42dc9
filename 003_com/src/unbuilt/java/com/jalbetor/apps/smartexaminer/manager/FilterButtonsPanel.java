/*
 * Panel whose preferred width follows the exam panel's sidebar while its height comes from its own
 * layout, so the filter buttons form a column as wide as the sidebar below them.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FilterButtonsPanel extends JPanel {
	private ExamManagerPanel2 owner;
	
	FilterButtonsPanel(final ExamManagerPanel2 target, final LayoutManager layout) {
		super(layout);
		owner = target;
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(owner.actionSidebar.getPreferredSize().width, super.getPreferredSize().height);
	}
}
