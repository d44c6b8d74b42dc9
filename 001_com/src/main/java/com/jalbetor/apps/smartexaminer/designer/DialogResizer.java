/*
 * Waits half a second off the Swing thread, then queues a widen and a restore resize, which run in
 * that order.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

final class DialogResizer implements Runnable {

	final ExamBuilderDialog dialog;

	DialogResizer(ExamBuilderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (final Exception e) {
		}

		SwingUtilities.invokeLater(new DialogResizeWide(this));
		SwingUtilities.invokeLater(new DialogResizeNormal(this));
	}
}
