/*
 * Handles the choose-banner button: the user picks an image into the panel's banner field, and if
 * the field is then non-empty, its text is stored as the exam's branding image URL.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

final class ChooseBannerListener implements ActionListener {

	ChooseBannerListener(ExamDetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		AppState.chooseImage(panel.bannerField, true);
		if (!panel.bannerField.getText().isEmpty()) {
			try {
				panel.exam.setBrandingImage(new URL(panel.bannerField.getText()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private ExamDetailsPanel panel;

}
