/*
 * Lets the user pick an image into the details panel's banner field through AppState.chooseImage,
 * then stores the field's text as the exam's branding image URL.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

final class BannerButtonListener implements ActionListener {
    private ExamDetailsPanel examEditor;

    BannerButtonListener(final ExamDetailsPanel editor) {
        this.examEditor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        AppState.chooseImage(this.examEditor.bannerField, true);

        // If the field is empty after the chooser returns, the exam's image is left as it was;
        // text that does not parse as a URL only prints a stack trace and also changes nothing.
        if (!this.examEditor.bannerField.getText().isEmpty())
            try {
                this.examEditor.exam.setBrandingImage(new URL(
                        this.examEditor.bannerField.getText()));
            } catch (final MalformedURLException e1) {
                e1.printStackTrace();
            }
    }
}
