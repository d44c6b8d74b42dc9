/*
 * Panel whose maximum height is its preferred height, so a vertical BoxLayout won't stretch it,
 * and whose maximum width is at least the file panel's current width.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class DelimiterPanel extends JPanel {

	private JPanel filePanel;

	DelimiterPanel(SettingsWizardPage pageParent, ExamBuilderDialog dialogParent, JPanel filePanel) {
		super();
		this.filePanel = filePanel;
	}

	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(Math.max(filePanel.getWidth(), super.getMaximumSize().width), getPreferredSize().height);
	}
}
