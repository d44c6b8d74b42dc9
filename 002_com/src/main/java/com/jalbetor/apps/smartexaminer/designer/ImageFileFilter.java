package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Images that can be inserted or used as banners.
 * Folders pass so the chooser can navigate; the extension matches in any letter case.
 */
final class ImageFileFilter extends FileFilter {

	@Override
	public final String getDescription() {
		return "Supported Image Files (*.jpg, *.png, *.gif)";
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().matches(".*\\.(jpg|png|gif)");
	}
}
