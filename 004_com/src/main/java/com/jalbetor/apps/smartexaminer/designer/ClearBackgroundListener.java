/*
 * Undoes what ChooseBackgroundListener sets: empties the background field, resets the swatch
 * background to null and removes the exam's branding color.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the exam's branding color.
 */
final class ClearBackgroundListener implements ActionListener {
	ClearBackgroundListener(ExamDetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.backgroundField.setText("");
		panel.colorSwatch.setBackground(null);
		panel.exam.setBrandingColor((Color) null);
	}

	private ExamDetailsPanel panel;
}
