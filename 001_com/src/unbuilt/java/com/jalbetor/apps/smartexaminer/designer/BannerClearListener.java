/*
 * Clears the branding banner by emptying the editor's banner field and setting the exam's branding
 * image to null, which undoes what the banner chooser stores.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

final class BannerClearListener implements ActionListener {
    private ExamEditor examEditor;

    BannerClearListener(final ExamEditor editor) {
        this.examEditor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.examEditor.bannerField.setText("");
        this.examEditor.exam.setBrandingImage((URL) null);
    }
}
