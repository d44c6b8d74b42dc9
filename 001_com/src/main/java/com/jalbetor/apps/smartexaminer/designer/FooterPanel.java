package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** Used to paint the footer for the design panel. */
final class FooterPanel extends JPanel {

	/** Master for these design elements. */
	private PartitionDialog owner;

	/** Constructs a new instance of this object. 
	 * @param layoutManager	The layout manager for this object.
	 */
	 FooterPanel(PartitionDialog designContext, LayoutManager layoutManager) {
		super(layoutManager);
		owner = designContext;
	}
	
	/** Paints this object. 
	 * @param graphics	Graphics context to paint on.
	 */
	@Override
	protected final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		
		// The footer is the bottom 40 pixels, with a line one pixel above it. For example, height
		// 300 draws the line at y 259 and fills from 260.
		if (owner.dismissOnClose) {
			graphics.setColor(TitledPanel.BORDER_COLOR);
			graphics.drawLine(0, getHeight() - 41, getWidth(), getHeight() - 41);
			graphics.setColor(new Color(14540253));
			graphics.fillRect(0, getHeight() - 40, getWidth(), 40);
		}
	}
}
