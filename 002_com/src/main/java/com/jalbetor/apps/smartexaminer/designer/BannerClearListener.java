/*
 * Empties the banner field and sets the exam's branding image to null; the cast fixes the type the
 * null is passed as.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

final class BannerClearListener implements ActionListener {
	private ExamDetailsPanel editor;

	BannerClearListener(ExamDetailsPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.bannerField.setText("");
		editor.exam.setBrandingImage((URL) null);
	}
}
