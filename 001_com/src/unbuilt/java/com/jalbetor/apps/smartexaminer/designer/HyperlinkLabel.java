/*
 * Blue, hand-cursor label that acts as a link. HyperlinkClickHandler reads its action on a click
 * and sets its hovered flag, which makes paintComponent underline it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public final class HyperlinkLabel extends JLabel {
	String			target;
	/**
	 * This and hovered are package-private so HyperlinkClickHandler can read the action and set
	 * the hover flag.
	 */
	String			action;

	private ImageIcon icon;
	Boolean hovered;

	public HyperlinkLabel(String text, String action, String target,
		ImageIcon icon) {
		this(text, action, target, icon, null);
	}

	private HyperlinkLabel(String text, String action, String target,
		ImageIcon icon, Choice choice) {
			super(text);
		
			setIcon(icon);
			setIconTextGap(5);
			setVerticalTextPosition(SwingConstants.CENTER);

			// It is set before any paint, since paintComponent locks on it and unboxes it.
			hovered = false;

			setForeground(Color.BLUE);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			this.target = target;
			this.action = action;
			this.icon = icon;
			
			addMouseListener(new HyperlinkClickHandler(this, null));
	}
	
	@Override
	public final void paintComponent(Graphics g)
	{
		// The underline is drawn after the normal painting, so it lies over the text.
		super.paintComponent(g);
		
		FontMetrics fm;

		// The line sits one font height from the top. When an icon is set, it starts after the
		// icon and its five-pixel gap so it does not cross the icon.
		int baseline = (fm = getFontMetrics(this.getFont())).getHeight();
		
		synchronized(hovered) {
			if (hovered) {
				g.setColor(Color.BLUE);
				
				if (icon != null) {
					g.drawLine(
							this.getIcon().getIconWidth() + this.getIconTextGap(),
							baseline,
							this.getWidth(),
							baseline);
				} else {
					g.drawLine(
							0,
							baseline,
							this.getWidth(),
							baseline);
				}
			}
		}
	}
}
