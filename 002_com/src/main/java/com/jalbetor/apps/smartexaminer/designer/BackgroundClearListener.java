/*
 * Clears the branding color in all three places the choose listener sets it: the swatch
 * background, the text field and the exam.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackgroundClearListener implements ActionListener {
	private ExamDetailsPanel editor;

	BackgroundClearListener(ExamDetailsPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.colorSwatch.setBackground(null);
		editor.backgroundField.setText("");
		// The cast fixes the parameter type the null is passed as.
		editor.exam.setBrandingColor((Color) null);
	}
}
