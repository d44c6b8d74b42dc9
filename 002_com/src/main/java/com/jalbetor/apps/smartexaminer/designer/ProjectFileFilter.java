package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Designer project files.
 * Folders pass so the chooser can navigate; the extension matches in any letter case.
 */
final class ProjectFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "SmartExaminer Project Files (*.smexproj)";
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".smexproj");
	}
}
