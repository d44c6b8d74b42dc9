/*
 * Cleans up after the capture dialog closes: releases its current webcam if one was picked, and
 * removes the dialog as a discovery listener.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.github.sarxos.webcam.Webcam;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WebcamDialogCloseListener
		extends WindowAdapter
{
	private WebcamCaptureDialog dialog;


	WebcamDialogCloseListener( final WebcamCaptureDialog dialog )
	{
		this.dialog = dialog;
	}


	@Override
	public final void windowClosed( final WindowEvent windowEvent )
	{
		if( this.dialog.webcam != null )
		{
			this.dialog.webcam.close();
		}
		// This runs even when no camera was found, because the dialog registers for discovery
		// before it checks for a camera.
		Webcam.removeDiscoveryListener( this.dialog );
	}
}
