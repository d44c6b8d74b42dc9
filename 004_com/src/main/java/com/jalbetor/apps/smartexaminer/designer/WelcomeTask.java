package com.jalbetor.apps.smartexaminer.designer;

/**
 * Shows the welcome card on the right side of the main window.
 */
final class WelcomeTask implements Runnable {
	@Override
	public final void run() {
		AppState.frame.getRightPanel().showFancyCard();
	}
}
