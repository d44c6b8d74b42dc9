/*
 * A chooser filter that lists only directories, shown under the description "Folders Only". The
 * decision depends on `isDirectory` alone; the stored dialog is never read.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class DirectoryOnlyFilter extends FileFilter {
    private ImageLinkDialog owner;

    DirectoryOnlyFilter(ImageLinkDialog linkDialog) {
        owner = linkDialog;
    }

    public final String getDescription() {
        return "Folders Only";
    }

    public final boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        return false;
    }
}
