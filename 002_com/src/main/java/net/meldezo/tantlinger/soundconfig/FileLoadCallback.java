/*
 * Receives the measured duration of a chosen audio file as a Long and first closes the wait
 * dialog. A duration of zero or more puts the file's absolute path into the panel's path field. A
 * negative duration tells the user the file is not readable audio.
 */
package net.meldezo.tantlinger.soundconfig;

import com.jalbetor.apps.smartexaminer.designer.ProjectController;

import java.io.File;

import javax.swing.JOptionPane;

import net.meldezo.tantlinger.audio.Callback;

/**
 * Takes the length of a chosen audio file: a readable file goes into the path field.
 */
final class FileLoadCallback implements Callback {

    private final SoundPlayerConfigPanel panel;
    private final File file;

    FileLoadCallback(SoundPlayerConfigPanel panel, File file) {
        this.panel = panel;
        this.file = file;
    }

    public void accept(Object duration) {
        ProjectController.hideWaitDialog();
        // The value must be a Long, or the cast fails. Zero counts as readable, and only a
        // negative value is rejected.
        if (((Long) duration) >= 0) {
            panel.filePathField.setText(file.getAbsolutePath());
        } else {
            JOptionPane.showMessageDialog(panel.parentWindow, "The selected File could not be read as audio.",
                    "Invalid File", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
