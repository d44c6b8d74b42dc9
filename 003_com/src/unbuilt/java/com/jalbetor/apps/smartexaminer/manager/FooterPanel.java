/*
 * Content panel for FormDialog2 that, while the dialog's showFooter flag is set, paints a 40-pixel
 * band across its bottom edge, behind the button row, with a border-coloured line just above it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FooterPanel extends JPanel {
	
	private FormDialog2 dialog;
	
	FooterPanel(FormDialog2 dialog, LayoutManager layout) {
		super(layout);
		this.dialog = dialog;
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (this.dialog.showFooter) {
			g.setColor(Colors.BORDER_COLOR);
			g.drawLine(0, this.getHeight() - 41, this.getWidth(), this.getHeight() - 41);
			g.setColor(new Color(14540253));
			g.fillRect(0, this.getHeight() - 40, this.getWidth(), 40);
		}
	}
	
}	// End class FooterPanel
