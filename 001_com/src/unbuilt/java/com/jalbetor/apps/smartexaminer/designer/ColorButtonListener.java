package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class ColorButtonListener implements ActionListener {
    private ExamEditor examEditor;

    ColorButtonListener(final ExamEditor editor) {
        this.examEditor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Opens the chooser at the swatch's current colour. Cancelling returns null and leaves
        // swatch, text and exam unchanged.
        final Color color = JColorChooser.showDialog(Designer.designerPanel,
                "Pick Background Color",
                this.examEditor.colorLabel.getBackground());

        if (color != null) {
            this.examEditor.colorLabel.setBackground(color);
            this.examEditor.colorField.setText(color.toString());
            this.examEditor.exam.setBrandingColor(color);
        }
    }
}
