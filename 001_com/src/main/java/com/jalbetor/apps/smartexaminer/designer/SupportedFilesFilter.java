package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SupportedFilesFilter extends FileFilter 
{
    private boolean includeProjects;

    SupportedFilesFilter(final boolean includeProjects)
    {
        super();
        
        this.includeProjects = includeProjects;
    }
    
    /**
     * Determines the signature of the description featured for this filter in the
     * collection of items to be filtered.
     * 
     * @return a String containing the description.
     */
    @Override
    public final String getDescription() 
    {
        return "All Supported Files " + (this.includeProjects ? "(*.smexproj, *.smex, *.txt, *.rtf, *.doc, *.docx)" : "(*.txt, *.rtf, *.doc, *.docx)");
    }

    /**
     * Allows a file to be added to the filtered collection if it is defined
     * as a folder, a text format, or a project format, depending on the settings
     * upon initialization of the filter.
     * 
     * @param file a File object to be checked;
     * 
     * @return a boolean parameter indicating if the file can be added to the
     * filtered collection.
     */
    @Override
    public final boolean accept(File file)
    {
        // Directories are always accepted so the user can browse through them.
        if (file.isDirectory())
        {
            return true;
        }

        if (ProjectController.isImportable(file))
        {
            return true;
        }

        // The match ignores case, so "Exam.SMEX" passes. Project extensions are accepted only when
        // includeProjects is set.
        if (this.includeProjects && (file.getName().toLowerCase().endsWith(".smexproj".toLowerCase()) || file.getName().toLowerCase().endsWith(".smex".toLowerCase())))
        {
            return true;
        }

        return false;
    }
}
