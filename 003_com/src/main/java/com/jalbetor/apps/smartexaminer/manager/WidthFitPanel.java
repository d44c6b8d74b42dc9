/*
 * Sizes a panel to its owner's mainPanel width less 20 pixels and takes height from its own
 * layout, for both preferred and maximum size; a 600-pixel mainPanel yields 580.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

@SuppressWarnings("serial")
final class WidthFitPanel extends JPanel {
	
	private ProxyConfigPanel owner;
	
	WidthFitPanel(ProxyConfigPanel proxyConfigDialog, LayoutManager layout) {
		super(layout);
		owner = proxyConfigDialog;
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(owner.mainPanel.getWidth() - 20, super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(owner.mainPanel.getWidth() - 20, super.getMaximumSize().height);
	}
}
