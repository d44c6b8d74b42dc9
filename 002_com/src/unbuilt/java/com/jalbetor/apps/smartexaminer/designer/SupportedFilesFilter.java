/*
 * Lets a file chooser show folders, text and RTF files, and also .smexproj and .smex project files
 * when built with includeProjects; the description lists the same extensions.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SupportedFilesFilter extends FileFilter {

    private final boolean includeProjects;
    
    SupportedFilesFilter(boolean includeProjects) {
        this.includeProjects = includeProjects;
    }
    
    @Override
    public String getDescription() {
        String allExts = "All Supported Files ";
        if (includeProjects)
            allExts+= "(*.smexproj, *.smex, *.txt, *.rtf)";
        else allExts+="(*.txt, *.rtf)";
        return allExts;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory())
            return true;
        
        // Matching ignores case, so "Notes.TXT" is accepted.
        if (file.getName().toLowerCase().trim().endsWith(".txt") ||
                file.getName().toLowerCase().trim().endsWith(".rtf"))
            return true;
        else if (includeProjects && (file.getName().toLowerCase().endsWith(".smexproj".toLowerCase()) ||
                    file.getName().toLowerCase().endsWith(".smex".toLowerCase())))
            return true;
        return false;
    }
}
