/*
 * Receives the image that a capture dialog produced once the user saves it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.image.BufferedImage;

public interface ImageCaptureCallback
{
	void accept( final BufferedImage image );
}
