/*
 * File chooser filter that shows every directory, so the user can still browse, and files whose
 * names end in .xls or .xlsx in any letter case; it hides all other files.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class CsvFileFilter extends FileFilter{
	private Component owner;
	CsvFileFilter(Component owner){
		this.owner = owner;
	}
	@Override
	public final String getDescription(){
		return "Microsoft Excel Sheet (*.xls, *.xlsx)";
	}
	@Override
	public final boolean accept(File file){
		if(file.isDirectory()){
			return true;
		}
		if(file.getName().toLowerCase().endsWith(".xls")||file.getName().toLowerCase().endsWith(".xlsx"))
			return true;
		return false;
	}
}
