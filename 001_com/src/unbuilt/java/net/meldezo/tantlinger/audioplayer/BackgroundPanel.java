/*
 * Panel that paints the player's background color over its whole area and has a fixed size:
 * minimum, preferred and maximum are all the same computed dimension.
 */
package net.meldezo.tantlinger.audioplayer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class BackgroundPanel extends JPanel {

	private AudioPlayer	player;

	BackgroundPanel(AudioPlayer player, LayoutManager layoutManager) {
		super(layoutManager);
		this.player = player;
	}

	@Override
	public final Dimension getMinimumSize() {
	    return getPreferredSize();
	}

	@Override
	public final Dimension getPreferredSize() {
		
	    // The layout size is raised to at least 330 by 25. A positive settings width or height
	    // replaces it, with floors of 30 and 24, so width 10 becomes 30 while width 0 keeps the
	    // layout-based value.
	    int width = Math.max(330, super.getPreferredSize().width);
	    int height = Math.max(25, super.getPreferredSize().height);
	    		
		if (player.settings.width > 0) {
			width = Math.max(player.settings.width, 30);
		}
		if (player.settings.height > 0) {
			height = Math.max(player.settings.height, 24);
		}
		
		return new Dimension(width, height);
	}

	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g); // Honor the opaque property
		if (player.settings != null) {
			g.setColor(player.settings.backgroundColor);
		    // The fill covers the whole panel after super has painted, hiding whatever it drew.
		    g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

}
