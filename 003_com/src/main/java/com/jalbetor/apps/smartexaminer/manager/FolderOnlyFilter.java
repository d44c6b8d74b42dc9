/*
 * File chooser filter labelled "Folders Only" that accepts directories and rejects every plain
 * file.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class FolderOnlyFilter extends FileFilter {
	
	@Override
	public final String getDescription() {
		return "Folders Only";
	}

	@Override
	public final boolean accept(final File f) {
		if(f.isDirectory()) return true;
		return false;
	}
}
