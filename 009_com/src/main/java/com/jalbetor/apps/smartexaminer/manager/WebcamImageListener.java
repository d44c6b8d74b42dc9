/*
 * Receives a webcam snapshot, redraws it onto a new RGB image of the same size, and passes that to
 * the owner's setImage for cropping, scaling and preview.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

final class WebcamImageListener implements ImageCaptureCallback{
	private ImageScaler owner;
	WebcamImageListener(ImageScaler owner){
		this.owner = owner;
	}
	@Override
	public final void onImageCaptured(BufferedImage snapshot) {
		ImageIcon photo = new ImageIcon(snapshot);
		BufferedImage image = new BufferedImage(photo.getIconWidth(), photo.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawImage(photo.getImage(), 0, 0, null);
		owner.setImage(image);
	}
}
