package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Exams exported for online use.
 * Folders pass so the chooser can navigate; the extension matches in any letter case.
 */
final class OnlineExportFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "SmartExaminer Online Exam Files (*.onsmex)";
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".onsmex");
	}
}
