/*
 * Lets a file chooser list folders, so the user can move between them, and files whose extension
 * appears in AppState.audioExtensions.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

final class SoundFilesFilter extends FileFilter {
    
    @Override
    public String getDescription() {
        return "Sound Files (*.mp3, *.wav, *.ogg, *.au, *.aiff)";
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory())
            return true;
        // The extension is the text from the last dot, lowercased with the dot kept; for example
        // "Track.OGG" gives ".ogg", so only entries stored in that form can match, and names
        // without a dot are rejected.
        if (file.getName().contains(".") && Arrays.asList(AppState.audioExtensions)
                .contains(file.getName().toLowerCase()
                        .substring(file.getName().lastIndexOf("."))))
            return true;
        else return false;
    }
}
