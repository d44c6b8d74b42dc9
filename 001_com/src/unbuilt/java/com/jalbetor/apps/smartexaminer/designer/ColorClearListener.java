package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorClearListener implements ActionListener {
    private ExamEditor examEditor;

    ColorClearListener(final ExamEditor editor) {
        this.examEditor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Swatch, text and the exam's colour are cleared together so display and exam stay in
        // step.
        this.examEditor.colorLabel.setBackground(null);
        this.examEditor.colorField.setText("");
        this.examEditor.exam.setBrandingColor((Color) null);
    }
}
