/*
 * Paints an ImageItem's icon by reading the item's package-private scale, image, rotation and
 * centering flag on each repaint. The item changes how it looks just by updating those fields and
 * calling repaint.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class ImageCanvas extends JPanel {

	private ImageItem item;
	
	ImageCanvas(ImageItem item) {
		super();
		this.item = item;
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		
		int scaledWidth;
		int scaledHeight;
		
		scaledWidth = (int) (item.scale *  item.image.getIconWidth());
		scaledHeight = (int) (item.scale * item.image.getIconHeight());
		
		Graphics2D graphics = (Graphics2D) g;
		
		// Bilinear interpolation is used at or below 1, and bicubic when enlarging.
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, item.scale <= 1 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Rotation is set before drawing, so the image is drawn in rotated coordinates. Centered
		// images pivot on the panel's middle, and the others pivot on the unscaled icon's middle.
		if (item.shouldCenter) {
			graphics.rotate(Math.toRadians(item.rotation), getWidth() / 2, 
				getHeight() / 2);
		} else {
			graphics.rotate(Math.toRadians(item.rotation), item.image.getIconWidth() / 2, 
					item.image.getIconHeight() / 2);
		}

		if (item.shouldCenter) {
			// For example, a 300-wide panel and a 100-wide scaled image give x = 100.
			graphics.drawImage(item.image.getImage(), (getWidth() - scaledWidth) / 2, 
					(getHeight() - scaledHeight) / 2, scaledWidth, scaledHeight, this);
		} else {
			graphics.drawImage(item.image.getImage(), 0, 0, 
					scaledWidth, scaledHeight, this);
		}
		
	}
}
