/*
 * A JLabel styled as a link: blue text, a hand cursor, and an underline drawn only while the mouse
 * is over it. The link and action fields keep what a click should open and how. The label
 * registers a HyperlinkMouseHandler on itself, which flips hovered and repaints.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class HyperlinkLabel extends JLabel {
	String link, action;
	private ImageIcon icon;
	Boolean hovered; 
	
	public HyperlinkLabel(String text, String action, String link, ImageIcon icon) {
		this(text, action, link, icon, null);
	}
	
	private HyperlinkLabel(String text, String action, String link, ImageIcon icon, final DesignerMarker2 target) {
		super(text);
		setIcon(icon);
		setIconTextGap(5);
		setVerticalTextPosition(SwingConstants.CENTER);
		hovered = false;
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.link = link;
		this.action = action;
		this.icon = icon;
		addMouseListener(new HyperlinkMouseHandler(this, null));
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		FontMetrics metrics = this.getFontMetrics(getFont());
		int h = metrics.getHeight();

		// Underline the text.
		synchronized (hovered) {
			if (hovered) {
				g.setColor(Color.BLUE);
				if (icon != null) {
					// With an icon, the line starts after the icon and the 5-pixel gap, for
					// example at x 21 for a 16-pixel-wide icon. Its y is the font's line height.
					g.drawLine(this.getIcon().getIconWidth() + this.getIconTextGap(), h, this.getWidth(), h);
				} else {
					g.drawLine(0, h, this.getWidth(), h);
				}
			}
		}
	}
}
