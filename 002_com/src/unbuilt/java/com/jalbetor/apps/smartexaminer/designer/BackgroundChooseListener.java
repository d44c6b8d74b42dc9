package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class BackgroundChooseListener implements ActionListener {
	private ExamEditorPanel editor;

	BackgroundChooseListener(ExamEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Color newColor = JColorChooser.showDialog(AppState.parentWindow,
				"Pick Background Color", editor.colorLabel.getBackground());
		// A null result means the dialog was cancelled. The label, the field and the exam then
		// keep their current color.
		if (newColor != null) {
			editor.colorLabel.setBackground(newColor);
			editor.backgroundField.setText(newColor.toString());
			editor.exam.setBrandingColor(newColor);
		}
	}
}
