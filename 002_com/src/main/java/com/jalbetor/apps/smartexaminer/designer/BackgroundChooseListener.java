/*
 * Opens a color chooser seeded with the swatch's current background. If it is cancelled,
 * showDialog returns null and nothing changes; otherwise the color goes to the swatch, to the text
 * field as Color.toString text and to the exam's branding color.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class BackgroundChooseListener implements ActionListener {
	private ExamDetailsPanel editor;

	BackgroundChooseListener(ExamDetailsPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Color newColor = JColorChooser.showDialog(AppState.frame,
				"Pick Background Color", editor.colorSwatch.getBackground());
		if (newColor != null) {
			editor.colorSwatch.setBackground(newColor);
			editor.backgroundField.setText(newColor.toString());
			editor.exam.setBrandingColor(newColor);
		}
	}
}
