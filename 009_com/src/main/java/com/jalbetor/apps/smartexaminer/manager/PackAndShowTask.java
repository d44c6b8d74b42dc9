package com.jalbetor.apps.smartexaminer.manager;

final class PackAndShowTask
	implements Runnable {
	
	private WebcamCaptureDialog owner;
	
	/**
	 * Packs and shows the Webcam Capture Dialog.
	 * @param dialog The window associated with the Webcam Capture Dialog.
	 */
	
	PackAndShowTask(WebcamCaptureDialog dialog) {
		
		owner = dialog;
	}

	@Override
	public final void run() {

		// pack runs first so the dialog is sized to its content before showDialog displays it.
		owner.pack();
		owner.showDialog();
	}
}
