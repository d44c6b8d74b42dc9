/*
 * Installs the Substance look and feel with a skin, then creates the main frame. Creating the
 * frame last builds its components under that look and feel.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;

final class LookAndFeelInitTask implements Runnable {

	private Starter owner;

	 LookAndFeelInitTask(Starter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Frames get look-and-feel decoration only when native decoration is off, while dialogs
		// always keep native decoration. A failure to set the look and feel is ignored.
		if (!AppUtil.usesNativeFrameDecoration()) {
			JFrame.setDefaultLookAndFeelDecorated(true);
		}
		JDialog.setDefaultLookAndFeelDecorated(false);
		SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.OfficeSilver2007Skin");
		try {
			UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
		} catch (Exception e) {
		}
		AppUtil.mainFrame = new MainFrame();
	}
}
