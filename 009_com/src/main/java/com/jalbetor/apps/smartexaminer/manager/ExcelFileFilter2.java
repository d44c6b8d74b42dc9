package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/* This class serves as a filter for JFileChooser.
 * It restricts the file selection to Excel spreadsheets only. 
 */
final class ExcelFileFilter2 extends FileFilter {
	private ExamineeImportFileCard wizard;
	
	ExcelFileFilter2(ExamineeImportFileCard wizLink) {
		wizard = wizLink;
	}
	
	public final String getDescription() {
		return "Microsoft Excel Sheet (*.xls, *.xlsx)";
	}
	
	/**
	 * Directories are accepted so the user can browse into folders.
	 */
	public final boolean accept(File f) {
		if (f.isDirectory()) {
  			 return(true);
  		 } else {
  			 // The extension check ignores case, so "SCORES.XLSX" is accepted as well.
  			 if (f.getName().toLowerCase().endsWith(".xls") ||
  					f.getName().toLowerCase().endsWith(".xlsx"))
  				return(true);
  		 }// else
		return(false);
	}
}
