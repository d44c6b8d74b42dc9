/*
 * Empties the banner field and removes the exam's branding image. The cast selects the
 * setBrandingImage that takes a URL.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

final class ClearBannerListener implements ActionListener {

	ClearBannerListener(ExamDetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.bannerField.setText("");
		panel.exam.setBrandingImage((URL) null);
	}

	private ExamDetailsPanel panel;

}
