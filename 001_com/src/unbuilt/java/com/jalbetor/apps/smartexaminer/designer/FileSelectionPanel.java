/*
 * Panel whose maximum height is pinned to its preferred height, so the vertical BoxLayout on the
 * settings page doesn't stretch it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FileSelectionPanel extends JPanel {

	FileSelectionPanel(SettingsWizardPage pageParent, LayoutManager layout, ExamBuilderDialog dialogParent) {
		super(layout);
	}

	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
	}
}
