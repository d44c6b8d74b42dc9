/*
 * The content panel of a BaseDialog. When the dialog's showFooter flag is set, it paints a footer
 * behind its children: a band 40 pixels high across the bottom, with a line in
 * TitledPanel.BORDER_COLOR just above it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class DialogContentPanel extends JPanel {

	private BaseDialog owner;
	
	DialogContentPanel(BaseDialog owner, LayoutManager lm) {
		super(lm);
		this.owner = owner;
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(owner.showFooter) {
			g.setColor(TitledPanel.BORDER_COLOR);
			// With a height of 300, the line sits at y=259 and the band fills y=260 to 299, so the
			// line touches the band.
			g.drawLine(0, getHeight() - 41, getWidth(), getHeight() - 41);
			g.setColor(new Color(0xDDDDDD));
			g.fillRect(0, getHeight() - 40, getWidth(), 40);
		}
	}
	
}
