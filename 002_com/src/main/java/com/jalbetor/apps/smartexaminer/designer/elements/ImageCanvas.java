package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * 
 * Panel that paints the image of its {@link ImageItem}, scaled, rotated and optionally centered.
 * 
 */
final class ImageCanvas extends JPanel {
	private ImageItem item;


	ImageCanvas( final ImageItem item ) {
		this.item = item;
	}


	@Override
	protected final void paintComponent( final Graphics g ) {
		super.paintComponent( g );

		// calculate image scale based on user requested size
		final int scaledWidth = (int)( item.scale * item.icon.getIconWidth());
		final int scaledHeight = (int)( item.scale * item.icon.getIconHeight());

		// set up quality flags
		final Graphics2D g2d = (Graphics2D) g;
		// Bilinear is used when drawing at or below natural size and bicubic when enlarging.
		g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
				item.scale <= 1 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_BICUBIC );
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		// rotate image if needed
		if ( item.centered )
			g2d.rotate( Math.toRadians( item.rotation ), getWidth() / 2, getHeight() / 2 );
		else
			g2d.rotate( Math.toRadians( item.rotation ), scaledWidth / 2, scaledHeight / 2 );

		// draw image respecting centered flag
		if ( item.centered )
			g2d.drawImage( item.icon.getImage(), ( getWidth() - scaledWidth ) / 2, (getHeight() - scaledHeight ) / 2, scaledWidth, scaledHeight, this );
		else
			g2d.drawImage( item.icon.getImage(), 0, 0, scaledWidth, scaledHeight, this );
	}
}
