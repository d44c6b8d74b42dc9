package com.jalbetor.apps.smartexaminer.manager;

import java.awt.image.BufferedImage;

/**
 * A callback for capturing <code>BufferedImage</code> objects. 
 */
public interface ImageCaptureCallback {
	
	/**
	 * Method to obtain an image captured through a camera.
	 * @param image The buffered image associated with this object.
	 */
	
	void onImageCaptured(BufferedImage image);
}
