package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;

import net.java.balloontip.BalloonTip;

/**
 * The "Why this?" help balloon of the activation dialog's login view, built on the first click
 * of its label.
 */
final class InfoBalloonTip extends BalloonTip {
	InfoBalloonTip(InfoBalloonClickListener listener, JComponent attachedLabel, String text) {
		super(attachedLabel, text);
	}
}
