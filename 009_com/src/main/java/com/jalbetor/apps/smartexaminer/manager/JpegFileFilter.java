/*
 * File-chooser filter that lists directories, so the user can move between folders, and files
 * ending in .jpg or .jpeg in any letter case.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JpegFileFilter extends FileFilter
{
    private ExamMonitor owner;
    
    JpegFileFilter(final ExamMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public final String getDescription() {
        return "JPEG Image (*.jpg)";
    }
    
    @Override
    public final boolean accept(final File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".jpeg");
    }
}
