package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * Picks the exam's branding color and shows it in the swatch and the background field.
 */
final class ChooseBackgroundListener implements ActionListener {
	ChooseBackgroundListener(ExamDetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Color color = JColorChooser.showDialog(AppState.frame, "Choose Branding Color", panel.colorSwatch.getBackground());
		if (color == null || panel.exam == null)
			return;
		panel.exam.setBrandingColor(color);
		panel.colorSwatch.setBackground(color);
		panel.backgroundField.setText(color.toString());
	}

	private ExamDetailsPanel panel;
}
