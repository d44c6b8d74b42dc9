package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Rich-text content exported from or imported into an editor.
 * Folders pass so the chooser can navigate; the extension matches in any letter case.
 */
final class RawFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "SmartExaminer Raw Content Files (*.smexraw)";
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".smexraw");
	}
}
