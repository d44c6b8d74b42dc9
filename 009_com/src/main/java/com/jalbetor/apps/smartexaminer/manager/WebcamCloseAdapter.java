package com.jalbetor.apps.smartexaminer.manager;

import com.github.sarxos.webcam.Webcam;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WebcamCloseAdapter
	extends WindowAdapter {
	
	private WebcamCaptureDialog owner;
	
	/**
	 * Releases the webcam and the discovery listener when the dialog closes.
	 * @param dialog The window in which this component is nested.
	 */
	
	WebcamCloseAdapter(WebcamCaptureDialog dialog) {
		
		owner = dialog;
	}

	@Override
	public final void windowClosed(WindowEvent e) {
		
		// webcam is null when no camera was found at construction.
		if (owner.webcam != null) {
			
			owner.webcam.close();
		}
		
		// Removes the static registration made in the dialog's constructor.
		Webcam.removeDiscoveryListener(owner);
	}
}
