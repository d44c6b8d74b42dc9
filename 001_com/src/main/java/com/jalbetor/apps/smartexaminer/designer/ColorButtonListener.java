/*
 * Opens a color chooser that starts from the swatch's current background and keeps three places in
 * step with the choice: the swatch, the background text field (in Color.toString form) and the
 * exam's branding color.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class ColorButtonListener implements ActionListener {
    private ExamDetailsPanel examEditor;

    ColorButtonListener(final ExamDetailsPanel editor) {
        this.examEditor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final Color color = JColorChooser.showDialog(AppState.frame,
                "Pick Background Color",
                this.examEditor.colorSwatch.getBackground());

        // JColorChooser.showDialog returns null when the dialog is cancelled, so a cancel changes
        // nothing.
        if (color != null) {
            this.examEditor.colorSwatch.setBackground(color);
            this.examEditor.backgroundField.setText(color.toString());
            this.examEditor.exam.setBrandingColor(color);
        }
    }
}
