/*
 * A scroll pane whose preferred and maximum width equal its parent's current width, so it spans
 * the container while the usual scroll pane calculation sets its height; it needs a parent
 * whenever it is sized.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

@SuppressWarnings("serial")
final class WidthFitScrollPane extends JScrollPane {
	WidthFitScrollPane(ProxyConfigPanel proxyConfigDialog, Component components) {
		super(components);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(this.getParent().getWidth(), super.getMaximumSize().height);
	}
}
