package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Line-delimited text files, such as a list of answers.
 * Folders pass so the chooser can navigate; the extension matches in any letter case.
 */
final class DefaultFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "Text Files (*.txt)";
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".txt");
	}
}
