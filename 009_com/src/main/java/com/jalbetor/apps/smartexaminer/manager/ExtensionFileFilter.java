package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.apps.smartexaminer.manager.fileformat.FileFormat;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters the files displayed by a JFileChooser by the extension of a
 * file format.
 *
 * @see javax.swing.filechooser.FileFilter
 */
final class ExtensionFileFilter extends FileFilter {
	/**
	 * The type of this file extension.
	 */
	private FileFormat fileType;

	/**
	 * Initializes this filter with the given file format.
	 */
	ExtensionFileFilter(FileFormat fileType) {
		this.fileType = fileType;
	}

	/**
	 * Returns the description of this filter to be displayed by the JFileChooser.
	 */
	@Override
	public final String getDescription() {
		// For example, description "Text" and extension ".txt" give "Text  (*.txt)".
		return fileType.getDescription() + "  (*" + fileType.getExtension() + ")";
	}

	/**
	 * Method that accepts the given File and tests the extension of
	 * that File where if the extension matches this filter's extension, the method returns true; otherwise false.
	 */
	@Override
	public final boolean accept(File f) {
		// Always display the directories.
		if (f.isDirectory()) {
			return true;
		}
		// A case-insensitive suffix match. An extension without a leading dot also matches names
		// that merely end in those letters.
		return f.getName().toLowerCase().endsWith(fileType.getExtension().toLowerCase());
	}
}
