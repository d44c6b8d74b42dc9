/*
 * Clears the branding color in the same three places the color picker sets it: the swatch, the
 * background text field and the exam.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorClearListener implements ActionListener {
    private ExamDetailsPanel examEditor;

    ColorClearListener(final ExamDetailsPanel editor) {
        this.examEditor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // With a null background, Swing's getBackground falls back to the parent's color.
        this.examEditor.colorSwatch.setBackground(null);
        this.examEditor.backgroundField.setText("");
        this.examEditor.exam.setBrandingColor((Color) null);
    }
}
