/*
 * Runnable that packs a webcam capture dialog to its preferred size and then shows it, so the
 * dialog opens already sized to its content.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DialogLayoutTask
		implements Runnable
{
	private WebcamCaptureDialog dialog;


	DialogLayoutTask( final WebcamCaptureDialog dialog )
	{
		this.dialog = dialog;
	}


	@Override
	public final void run()
	{
		this.dialog.pack();
		this.dialog.showDialog();
	}
}
