package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Creates a JLabel with a coloured text font for Link display on a form.
 */
public final class LinkLabel extends JLabel {
	/**
	 * The URL associated to this Link.
	 */
	String url;
	/**
	 * The action of this link, either "browse" or "mail".
	 */
	String action;
	/**
	 * The text displayed on this LinkLabel.
	 */
	private String text;
	/**
	 * The icon associated with this LinkLabel.
	 */
	private ImageIcon icon;
	/**
	 * Indicates whether the label actually is hovered.
	 */
	Boolean hovered;

	/**
	 * Initializes the LinkLabel with the given text and the task that will be
	 * performed when the link is clicked. The url, action and icon arguments
	 * are not stored.
	 */
	public LinkLabel(String text, String url, String action, ImageIcon icon, final Task task) {
		// url, action and icon are left null here. Unless they are set later, a click only does
		// something through the task.
		super(text);
		this.setIcon(null);
		this.setIconTextGap(5);
		this.setVerticalTextPosition(JLabel.CENTER);
		// hovered must be non-null before the first paint, since it is locked on and unboxed.
		hovered = false;
		this.setForeground(Color.BLUE);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.url = null;
		this.action = null;
		this.icon = null;
		this.text = text;
		this.addMouseListener(new LinkMouseListener(this, task));
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		FontMetrics fm = this.getFontMetrics(this.getFont());
		// The font height is the y of the underline, measured from the label's top.
		int centerX = fm.getHeight();
		synchronized (hovered) {
			if (hovered) {
				g.setColor(Color.BLUE);
				// The icon field is set to null in the constructor, so the full-width branch is
				// the one drawn.
				if (icon != null) {
					g.drawLine(this.getIcon().getIconWidth() + this.getIconTextGap(), centerX, this.getWidth(), centerX);
				} else {
					// Draw the line directly under the text.
					g.drawLine(0, centerX, this.getWidth(), centerX);
				}
			}
		}
	}
}
