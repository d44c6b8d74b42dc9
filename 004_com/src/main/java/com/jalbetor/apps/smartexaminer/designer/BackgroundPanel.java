/*
 * Paints the designer's start card. It draws the owner's background image centred in the panel,
 * and adds a blue frame while the owner's dragHighlighted flag is set.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class BackgroundPanel extends JPanel {

	private DesignerPanel owner;

	BackgroundPanel(DesignerPanel ownerPanel) {
		super();
		this.owner = ownerPanel;
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Example: a 200-pixel-wide icon in an 800-pixel-wide panel is drawn at x = (800 - 200) /
		// 2 = 300.
		g.drawImage(owner.backgroundIcon.getImage(), (this.getWidth() - owner.backgroundIcon.getIconWidth()) / 2, (this.getHeight() - owner.backgroundIcon.getIconHeight()) / 2, this);
		if (owner.dragHighlighted) {
			// Draws on a copy so the colour and stroke do not carry into later painting.
			final Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(Color.BLUE);
			g2.setStroke(new BasicStroke(10));
			g2.drawRect(0, 0, this.getWidth(), this.getHeight());
			g2.dispose();
		}
	}
}
