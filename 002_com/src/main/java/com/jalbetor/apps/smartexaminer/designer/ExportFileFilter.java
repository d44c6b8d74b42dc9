package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Exported exams.
 * Folders pass so the chooser can navigate; the extension matches in any letter case.
 */
final class ExportFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "SmartExaminer Exam Files (*.smex)";
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".smex");
	}
}
