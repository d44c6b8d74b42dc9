/*
 * Runs AppState.chooseImage on the banner field, then parses any non-empty field text as a URL and
 * stores it as the exam's branding image; an empty field leaves the exam unchanged.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

final class BannerChooseListener implements ActionListener {
	private ExamDetailsPanel editor;

	BannerChooseListener(ExamDetailsPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppState.chooseImage(editor.bannerField, true);
		if (!editor.bannerField.getText().isEmpty()) {
			try {
				editor.exam.setBrandingImage(new URL(editor.bannerField.getText()));
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}
}
