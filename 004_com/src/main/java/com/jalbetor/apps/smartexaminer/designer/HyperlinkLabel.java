/*
 * A blue, hand-cursor label with an optional icon that draws its own underline while hovered. The
 * HyperlinkMouseListener added in the constructor sets the hovered flag, repaints, and opens the
 * url by action on click.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A hyperlink label which supports two types of action:
 * <li>browse to a URL;
 * <li>send a mail to an address.
 */
public final class HyperlinkLabel extends JLabel {

	public HyperlinkLabel(String text, String action, String url, ImageIcon icon) {
		this(text, action, url, icon, null);
	}
	
	String action, url;
	private ImageIcon icon;
	Boolean hovered;
	private String text;
	
	private HyperlinkLabel(String text, String action, String url, ImageIcon icon, LinkAction callback) {
		super(text);
		
		setIcon(icon);
		setIconTextGap(5);
		setVerticalTextPosition(SwingConstants.CENTER);
		
		hovered = false;
		
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				
		this.url = url;
		this.action = action;
		this.icon = icon;
		this.text = text;
		
		// Because the callback passed here is null, the listener handles clicks by action name.
		addMouseListener(new HyperlinkMouseListener(this, null));
		
    }
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		FontMetrics m = getFontMetrics(getFont());
		int h = m.getHeight();
		// The underline sits at y equal to the font height and starts after the icon and gap. For
		// example, a 16-pixel icon with the 5-pixel gap starts it at x 21.
		synchronized (hovered) {
			if (hovered) {
				g.setColor(Color.BLUE);
				
				if (icon != null)
					g.drawLine(getIcon().getIconWidth() + getIconTextGap(), h, getWidth(), h);
				else
					g.drawLine(0, h, getWidth(), h);
			}
		}		
	}
}
