/*
 * Limits a Swing file chooser to Excel workbooks. It accepts folders, so the user can still browse
 * into them, and any file whose lower-cased name ends in .xls or .xlsx.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExcelFileFilter
extends FileFilter {
    
    private ImportFileStep owner;
    
    
    ExcelFileFilter(WizardPage owner) {
        super();
    }

    ExcelFileFilter(ImportFileStep owner) {
        
        super();
        
        this.owner = owner;
        
    }
    
    
    @Override
    public final String getDescription() {
        
        // Shown as this filter's entry in the chooser's file-type list.
        return "Microsoft Excel Sheet (*.xls, *.xlsx)";
        
    }


    @Override
    public final boolean accept(File file) {
        
        if(file.isDirectory()) {
            return true;
        } else
            if(file.getName().toLowerCase().endsWith(".xls") ||
               file.getName().toLowerCase().endsWith(".xlsx")) {
                return true;
            }
        
        return false;
        
    }
    
    
}
