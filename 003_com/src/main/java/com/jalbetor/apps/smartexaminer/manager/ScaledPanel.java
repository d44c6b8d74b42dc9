/*
 * Panel whose preferred width follows its content panel's current width minus 30 (500 pixels of
 * content gives 470), and whose maximum size equals that preferred size.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ScaledPanel extends JPanel {

	private final JPanel contentPanel;
	
	ScaledPanel(JPanel contentPanel) {
		this.contentPanel = contentPanel;
	}
	
	@Override
	public final Dimension getPreferredSize() {
        return new Dimension(contentPanel.getWidth() - 30, super.getPreferredSize().height);
    }
 
    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
